package com.jaldevan.balthazar.android.ui.main.selection.favorites;

import android.view.View;

import com.jaldevan.balthazar.android.AppScreens;
import androidx.test.platform.app.InstrumentationRegistry;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.DynamicContentSynchronizationDatasource;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.stubs.server.StubServer;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * A chapter starred in its discipline shows in the favorites and reaches the server; it can be
 * removed from the favorites, and its removal reaches the server too.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aStarredChapterReachesTheServerAndItsRemovalToo() throws Exception {
        StubServer stub = StubServerRule.server();
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.openTab(main, "Cours & Quiz");
        View screen = main.getWindow().getDecorView();
        AppScreens.clickOn(screen, "Mathématiques");
        DisciplineActivity discipline = AppScreens.waitForNext(main, DisciplineActivity.class);
        // The chapters load after the discipline opens. The star is clicked only once one exists.
        AppScreens.waitFor("the chapters", () -> discipline.findViewById(R.id.item_course_chapter_fav_button) != null);
        // findViewById returns the first star, which is expected to be that of "Les fractions".
        discipline.findViewById(R.id.item_course_chapter_fav_button).performClick();
        discipline.finish();

        AppScreens.openTab(main, "Accueil");
        AppScreens.clickOn(screen, "Favoris");
        AppScreens.waitForTexts(screen, "Les fractions");
        // A plain wait would never end, since the favorite reaches the server only with a
        // synchronisation (see synchroniseUntil).
        synchroniseUntil(main, "the favorite on the server", () -> stub.favorites(AppScreens.DEMO_EMAIL).size() == 1);
        main.findViewById(R.id.remove_button).performClick();
        AppScreens.waitFor("the favorite gone from the list", () -> !AppScreens.texts(screen).contains("Les fractions"));
        // Zero favorites: the removal reached the server and was not restored by the list read
        // back.
        synchroniseUntil(main, "the favorite removed on the server", () -> stub.favorites(AppScreens.DEMO_EMAIL).size() == 0);
    }

    /**
     * The favorites reach the server with the next synchronisation of the member's data, which the
     * main screen starts when it comes back to the front after the synchronisation interval (once
     * the running synchronisation is over: the user comes back now and then). It waits for that
     * synchronisation to end too: a favorite removed before the app has the server's answer to its
     * add is only dropped from the queue, and the list read back from the server restores it.
     */
    private static void synchroniseUntil(MainActivity main, String what, BooleanSupplier onServer) {
        // The next time a return to the front is simulated. It is an array because the lambda
        // cannot assign a local.
        long[] nextReturn = {0};
        AppScreens.waitFor(what, () -> {
            // The wait is done only when the server agrees and no synchronisation is still
            // pending. A running one could still restore the removed favorite.
            if (onServer.getAsBoolean()
                    && !DatasourceFactory.dynamicContentSynchronizationDatasource(main).isDynamicContentSynchronizationRequired()) {
                return true;
            }
            // Returns are simulated at most every 3 seconds, so a running synchronisation can end
            // between them.
            if (System.currentTimeMillis() > nextReturn[0]) {
                // Clearing the last date makes the synchronisation interval look elapsed.
                DynamicContentSynchronizationDatasource.clearLastSynchronizationDate(main);
                // A pause then a resume stands for the user coming back to the main screen.
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
                nextReturn[0] = System.currentTimeMillis() + 3000;
            }
            return false;
        });
    }
}
