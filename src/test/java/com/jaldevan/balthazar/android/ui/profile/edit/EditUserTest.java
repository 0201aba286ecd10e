/*
 * Drives the profile edit flow end to end. It signs in, opens the profile, clicks the name to open
 * the edit screen, changes the display name, picks an avatar in a picker screen and saves. It then
 * reads the member's profile back from the stub server. The picker is started for a result, so the
 * test builds it from the recorded Intent and hands its result code and Intent back to the edit
 * screen by hand. The two private helpers search the view tree depth first.
 */
package com.jaldevan.balthazar.android.ui.profile.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.SimpleFragmentActivity;
import com.jaldevan.balthazar.android.ui.core.forms.views.BalthazarFormView;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.profile.UserProfileActivity;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditUserTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theNewDisplayNameAndAvatarReachTheServer() throws Exception {
        MainActivity main = AppScreens.waitForNext(AppScreens.signIn(AppScreens.DEMO_EMAIL, AppScreens.DEMO_PASSWORD), MainActivity.class);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.getStartingIntent(main)).setup().get();
        // The name view is clicked only once it shows the member's name, so the click acts on a
        // loaded profile.
        AppScreens.waitFor("the member's name", () -> AppScreens.texts(profile.findViewById(R.id.txt_user_name)).contains("Camille M."));
        profile.findViewById(R.id.txt_user_name).performClick();
        EditUserActivity edit = AppScreens.startNext(profile, EditUserActivity.class);

        BalthazarFormView form = edit.findViewById(R.id.formview);
        // The image click and the field search both need the form's views, so the test first waits
        // for the clickable image view.
        AppScreens.waitFor("the form", () -> form.getClickableImageView() != null);
        // The name field is found by its current text, the member's existing display name, not by
        // an id. If no EditText holds that text, findField returns null and this line throws.
        findField(form, "Camille M.").setText("Camille la vraie");

        form.getClickableImageView().performClick();
        // Robolectric records startActivityForResult instead of running it. The returned record
        // keeps the Intent used to build the picker and to match the result later.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        SimpleFragmentActivity picker = Robolectric.buildActivity(SimpleFragmentActivity.class, pick.intent).setup().get();
        AppScreens.waitFor("the avatars", () -> findAvatar(picker.findViewById(android.R.id.content), "media-avatar-renard") != null);
        findAvatar(picker.findViewById(android.R.id.content), "media-avatar-renard").performClick();
        // The click must finish the picker before its result code and Intent are read back.
        assertTrue(picker.isFinishing());
        // Separately built activities do not pass results to each other here. The picker's result
        // is delivered to the edit screen by hand; without it, the edit screen never sees the
        // chosen avatar.
        shadowOf(edit).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Saving is clicked only once the button is enabled, after both changes are in the form.
        AppScreens.waitFor("the save button", () -> edit.findViewById(R.id.btn_validate).isEnabled());
        edit.findViewById(R.id.btn_validate).performClick();
        // The server is read only after the edit screen has finished following the save.
        AppScreens.waitFor("the screen closed after saving", edit::isFinishing);

        // Reads the stored profile for the demo email straight from the stub server, so the
        // assertions test what reached the server rather than what the screen shows.
        JsonObject onTheServer = StubServerRule.server().memberProfile(AppScreens.DEMO_EMAIL);
        assertEquals("Camille la vraie", onTheServer.get("displayName").getAsString());
        assertEquals("media-avatar-renard", onTheServer.get("avatar").getAsString());
    }

    /**
     * Depth-first search from view for the first EditText whose current text equals text exactly.
     * Children are visited in index order, so the first match in layout order wins. Returns null
     * when nothing matches.
     */
    private static EditText findField(View view, String text) {
        if (view instanceof EditText && text.equals(((EditText) view).getText().toString())) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findField(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first search as findField, but any view, container or leaf, matches when its
     * content description equals mediaId. The view itself is tested before its children.
     */
    private static View findAvatar(View view, String mediaId) {
        // A null content description is replaced before the comparison, so contentEquals never
        // receives null.
        if (mediaId.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findAvatar(((ViewGroup) view).getChildAt(i), mediaId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
