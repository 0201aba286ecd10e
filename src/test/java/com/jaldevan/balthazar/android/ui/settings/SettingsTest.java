/*
 * From a signed-in main screen, opens the profile and reaches settings through the profile's menu
 * item. It turns the auto-sync switch off and checks that a newly built settings screen shows it
 * off, so the choice outlives the screen. It then presses the resync button, confirms the warning
 * dialog, and expects the main screen to start again.
 */
package com.jaldevan.balthazar.android.ui.settings;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.profile.UserProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theAutoSyncSwitchIsKeptAndResynchronisingReopensTheMainScreen() {
        MainActivity main = AppScreens.waitForNext(AppScreens.signIn(AppScreens.DEMO_EMAIL, AppScreens.DEMO_PASSWORD), MainActivity.class);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.getStartingIntent(main)).setup().get();
        shadowOf(profile).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = AppScreens.waitForNext(profile, SettingsActivity.class);

        SwitchCompat autoSync = settings.findViewById(R.id.switch_sync);
        // The switch starts checked. After the click, a second settings activity is built rather
        // than reusing this one, so its switch state cannot come from the old view.
        assertTrue(autoSync.isChecked());
        autoSync.performClick();
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.getStartingIntent(main)).setup().get();
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.switch_sync)).isChecked());

        reopened.findViewById(R.id.btn_sync).performClick();
        // The warning is found by tag through the fragment manager, and its Dialog exists only
        // once the fragment is shown, which is why both null and isShowing are checked.
        AppScreens.waitFor("the warning", () -> warning(reopened) != null && warning(reopened).isShowing());
        ((AlertDialog) warning(reopened)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // warning() returns null once the fragment has left the manager, which shows that the
        // positive button dismissed it.
        AppScreens.waitFor("the dialog closed", () -> warning(reopened) == null);
        // the main screen, still synchronising behind, may have opened its start pages (the school basket) before
        AppScreens.waitForNext(reopened, MainActivity.class);
    }

    /**
     * Looks up the fragment tagged "SimpleDialogFragment" and returns its Dialog, or null when no
     * such fragment is attached. The cast throws if a fragment with that tag is not a
     * DialogFragment.
     */
    private static Dialog warning(SettingsActivity settings) {
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment");
        return dialog == null ? null : dialog.getDialog();
    }
}
