/*
 * Grants the Nomad+ member a subscription ending in 30 days, opens the library and adds the oral
 * exam box to it. It then checks the book's home and its oral training entry. The add is confirmed
 * through the dialog fragment tagged confirm-dialog. Finally, the switcher's second child goes
 * back to the member's own year, whose courses show again.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus;

import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.oral.video.record.VideoRecordingTutoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.Instant;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibraryBookHomeTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aBookAddedToTheLibraryShowsItsHomeAndTheSwitcherGoesBackToTheMembersYear() throws Exception {
        // The subscription is set on the server before openLibrary signs in, so it is active from
        // the start.
        StubServerRule.server().grantSubscription(NomadPlusScreens.EMAIL, Instant.now().plus(Duration.ofDays(30)));
        MainActivity main = NomadPlusScreens.openLibrary();
        assertTrue(AppScreens.html(NomadPlusScreens.content(main)).contains("Tes livres de révision : des cours, des quiz"));
        NomadPlusScreens.openBox(main, "Examens", () -> AppScreens.texts(NomadPlusScreens.content(main)).contains("Grand oral"));
        AppScreens.clickOn(NomadPlusScreens.content(main), "Grand oral");
        AppScreens.waitFor("the box's details", () -> AppScreens.texts(NomadPlusScreens.content(main)).contains("Ajouter à ma bibliothèque"));

        AppScreens.clickOn(NomadPlusScreens.content(main), "Ajouter à ma bibliothèque");
        // The dialog is found by its fragment tag, and its OK button lives in the dialog's own
        // views, not the activity's.
        AppScreens.waitFor("the confirmation", () -> main.getSupportFragmentManager().findFragmentByTag("confirm-dialog") != null);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("confirm-dialog")).getDialog().findViewById(R.id.btn_ok).performClick();

        // These entries are on the book's home, so seeing them shows the add went through.
        AppScreens.waitFor("the book's home", () -> AppScreens.texts(NomadPlusScreens.content(main)).contains("Je m'entraîne"));
        assertTrue(AppScreens.texts(NomadPlusScreens.content(main)).contains("Ma vidéo"));

        // the oral training's instructions before the recorder
        AppScreens.clickOn(NomadPlusScreens.content(main), "Je m'entraîne");
        VideoRecordingTutoActivity instructions = AppScreens.waitForNext(main, VideoRecordingTutoActivity.class);
        assertTrue(AppScreens.html(instructions.getWindow().getDecorView()).contains("Choisis un type de sujet : un sujet t'est tiré au sort."));

        // the switcher: " + ", the member's own year (its label is empty for this flavour), the book
        ViewGroup switcher = main.findViewById(R.id.scroll_view_horizontal);
        // Picking by index relies on that order; the year cannot be matched by label, since its
        // label is empty.
        switcher.getChildAt(1).performClick();
        AppScreens.waitFor("the member's own year again", () -> AppScreens.texts(NomadPlusScreens.content(main)).contains("Mathématiques"));
    }
}
