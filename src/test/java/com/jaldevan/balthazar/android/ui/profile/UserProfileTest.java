/*
 * From the main screen of the signed-in demo member, opens the "Plus" tab and its "Mon profil"
 * entry, then waits for the profile screen. It checks that the texts collected from its content
 * hold the member's name, class and ranking line. It also scans every dialog shown during the test
 * for the profile prompt.
 */
package com.jaldevan.balthazar.android.ui.profile;

import android.app.Dialog;
import android.view.View;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theProfileShowsTheMembersNameFieldsAndRankingInTheirSchool() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.openTab(main, "Plus");
        AppScreens.clickOn(main.findViewById(R.id.main_content_container), "Mon profil");
        UserProfileActivity profile = AppScreens.waitForNext(main, UserProfileActivity.class);

        View root = profile.findViewById(android.R.id.content);
        // Texts are collected only after the ranking container is shown, so the ranking line is
        // among them.
        AppScreens.waitFor("the ranking", () -> profile.findViewById(R.id.user_profile_ranking_container).isShown());
        List<String> texts = AppScreens.texts(root);
        // The list's toString is the failure message, so a failed check prints every text found on
        // the screen.
        assertTrue(texts.toString(), texts.contains("Camille M."));
        assertTrue(texts.toString(), texts.contains("Terminale"));
        assertTrue(texts.toString(), texts.contains("Classement : 1er sur 2 élèves"));
        // She has a pseudo and an avatar: the main screen did not ask her for them
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(AppScreens.texts(dialog.getWindow().getDecorView()).contains("Ton profil"));
        }
    }
}
