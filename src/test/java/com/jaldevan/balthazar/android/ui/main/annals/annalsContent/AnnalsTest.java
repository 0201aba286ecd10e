/*
 * Tests the annals screens reached from the Mathématiques discipline of a signed-in member. With a
 * subscription granted on the server for 30 days, tapping an annal opens AnnalOrEssentialActivity.
 * Its tabs show the subject pages, the wording and the corrections, and its download button copies
 * the subject PDF into the app's external files and starts a viewer on it. Without the
 * subscription the same tap opens LibraryBookInfoActivity with the annals book offer, which must
 * also come back when the screen is rebuilt from its saved state alone. Each step waits through
 * AppScreens.waitFor or waitForNext before asserting.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.SharedBundle;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionDetailsActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo.LibraryBookInfoActivity;

import java.io.File;
import java.time.Duration;
import java.time.Instant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


@RunWith(RobolectricTestRunner.class)
public class AnnalsTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void anAnnalShowsItsSubjectPagesItsWordingAndItsCorrectionsToASubscriber() throws Exception {
        // Annals come with Nomad+: this member can buy it and has subscribed
        StubServerRule.server().grantSubscription("nomad@bonsplans.test", Instant.now().plus(Duration.ofDays(30)));
        DisciplineActivity discipline = AppScreens.openDiscipline(
                AppScreens.signInAndOpenMainScreen("nomad@bonsplans.test", "nomad1234"), "Mathématiques");
        AppScreens.clickOn(discipline.getWindow().getDecorView(), "Brevet 2023 - Mathématiques");
        AnnalOrEssentialActivity annal = AppScreens.waitForNext(discipline, AnnalOrEssentialActivity.class);
        View screen = annal.getWindow().getDecorView();

        // matches needs the whole text to fit: "Page 1/" followed by one digit from 1 to 9. A
        // subject with ten pages or more would never match.
        AppScreens.waitFor("the subject's pages", () -> AppScreens.texts(screen).stream().anyMatch(t -> t.matches("Page 1/[1-9]")));
        // A non-null drawable shows that the share button's icon was set.
        assertNotNull("the share button's icon", ((ImageView) annal.findViewById(R.id.training_annals_subject_share_button)).getDrawable());
        AppScreens.clickOn(annal.findViewById(R.id.annals_tablayout), "Énoncé");
        AppScreens.waitFor("the wording", () -> AppScreens.html(screen).contains("L'épreuve compte trois exercices indépendants"));
        AppScreens.clickOn(annal.findViewById(R.id.annals_tablayout), "Corrigés");
        AppScreens.clickOn(screen, "Corrigé de l'exercice 1");

        // waitForNext waits for the activity started from the annal screen and returns it. Here
        // that is the correction opened by the tapped row.
        TrainingAnnalsCorrectionDetailsActivity correction = AppScreens.waitForNext(annal, TrainingAnnalsCorrectionDetailsActivity.class);
        AppScreens.waitFor("the correction", () -> AppScreens.html(correction.getWindow().getDecorView()).contains("3/4 + 1/8 = 6/8 + 1/8 = 7/8"));
    }

    @Test
    public void anAnnalSubjectDownloadedIsCopiedToTheDeviceAndOpensInAPdfViewer() throws Exception {
        StubServerRule.server().grantSubscription("nomad@bonsplans.test", Instant.now().plus(Duration.ofDays(30)));
        DisciplineActivity discipline = AppScreens.openDiscipline(
                AppScreens.signInAndOpenMainScreen("nomad@bonsplans.test", "nomad1234"), "Mathématiques");
        AppScreens.clickOn(discipline.getWindow().getDecorView(), "Brevet 2023 - Mathématiques");
        AnnalOrEssentialActivity annal = AppScreens.waitForNext(discipline, AnnalOrEssentialActivity.class);
        AppScreens.waitFor("the subject's pages", () -> AppScreens.texts(annal.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("Page 1/[1-9]")));

        // Android 10 and later (the host runs 15) need no storage permission to copy into the app's own folder
        annal.findViewById(R.id.training_annals_subject_download_button).performClick();
        // A one-slot array lets the polling lambda hand out the file it found, since a lambda can
        // capture only effectively final locals.
        File[] copies = new File[1];
        AppScreens.waitFor("the copy in the app's external files", () -> {
            File[] pdfs = annal.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".pdf"));
            // The copy counts only when exactly one PDF is there and it is not empty. listFiles
            // returns null when the folder cannot be listed, and an empty file is not yet a usable
            // copy.
            copies[0] = pdfs != null && pdfs.length == 1 && pdfs[0].length() > 0 ? pdfs[0] : null;
            return copies[0] != null;
        });
        // getNextStartedActivity takes the next started intent not read yet from the annal screen.
        // If any other start came first, the asserts below fail.
        Intent viewer = shadowOf(annal).getNextStartedActivity();
        assertNotNull("an activity started for the copy", viewer);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer must receive a content URI from the app's file provider, with the copy's file
        // name as its last segment. Without the read grant flag it could not open the file.
        assertEquals("content", viewer.getData().getScheme());
        assertEquals("com.jaldevan.bonsplans.fileprovider", viewer.getData().getAuthority());
        assertEquals(copies[0].getName(), viewer.getData().getLastPathSegment());
        assertTrue("the viewer may read the copy", (viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void anAnnalTappedWithoutTheSubscriptionOffersTheAnnalsBook() {
        // There is no grant in this test, so the member has no subscription and the same tap leads
        // to the book offer instead of the annal.
        DisciplineActivity discipline = AppScreens.openDiscipline(
                AppScreens.signInAndOpenMainScreen("nomad@bonsplans.test", "nomad1234"), "Mathématiques");
        AppScreens.clickOn(discipline.getWindow().getDecorView(), "Brevet 2023 - Mathématiques");

        LibraryBookInfoActivity book = AppScreens.waitForNext(discipline, LibraryBookInfoActivity.class);
        // The subscribe button may be missing or hidden while the book info loads, hence both
        // checks.
        AppScreens.waitFor("the subscribe button", () -> book.findViewById(R.id.btn_subscribe) != null && book.findViewById(R.id.btn_subscribe).isShown());
        // The message argument lists every text on the screen, so a failure shows what was
        // displayed.
        assertTrue(AppScreens.texts(book.getWindow().getDecorView()).toString(), AppScreens.texts(book.getWindow().getDecorView()).contains("Annales du brevet"));
    }

    @Test
    public void theAnnalsBookOfferIsShownAgainWhenTheAppWasKilledInTheBackground() {
        DisciplineActivity discipline = AppScreens.openDiscipline(
                AppScreens.signInAndOpenMainScreen("nomad@bonsplans.test", "nomad1234"), "Mathématiques");
        AppScreens.clickOn(discipline.getWindow().getDecorView(), "Brevet 2023 - Mathématiques");
        LibraryBookInfoActivity book = AppScreens.waitForNext(discipline, LibraryBookInfoActivity.class);
        AppScreens.waitFor("the subscribe button", () -> book.findViewById(R.id.btn_subscribe) != null && book.findViewById(R.id.btn_subscribe).isShown());

        // The app is killed in the background: the screen's saved state is all a new process has
        Bundle saved = new Bundle();
        // Saves the state the way the system does before it kills a process in the background.
        // This bundle is all the new activity gets besides its intent.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(book, saved);
        book.finish();
        // Clearing the shared bundle's temporary data drops whatever was handed over in memory,
        // which a new process would not have. The screen must rebuild from the intent and the
        // saved bundle.
        SharedBundle.INSTANCE.setTempData(null);
        // setup(saved) creates, starts and resumes a new activity with the same intent, restoring
        // the saved state on the way.
        LibraryBookInfoActivity again = Robolectric.buildActivity(LibraryBookInfoActivity.class, book.getIntent()).setup(saved).get();

        AppScreens.waitFor("the subscribe button again", () -> again.findViewById(R.id.btn_subscribe) != null && again.findViewById(R.id.btn_subscribe).isShown());
        // The title must name the annals book again, which shows the offer came back for the same
        // book and not an empty screen.
        assertEquals("Annales du brevet", ((TextView) again.findViewById(R.id.txt_title)).getText().toString());
    }
}
