package com.jaldevan.balthazar.android.ui.main.selection.favorites;

import android.view.View;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.stubs.server.StubServer;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A chapter starred in its discipline shows in the favorites and reaches the server; removed from
 * the favorites, it leaves the server too.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aFavoriteIsAddedAndRemovedOnTheServer() throws Exception {
        StubServer stub = StubServerRule.server();
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.openTab(main, "Cours & Quiz");
        View screen = main.getWindow().getDecorView();
        AppScreens.clickOn(screen, "Mathématiques");
        DisciplineActivity discipline = AppScreens.waitForNext(main, DisciplineActivity.class);
        AppScreens.waitFor("the chapters", () -> discipline.findViewById(R.id.item_course_chapter_fav_button) != null);
        discipline.findViewById(R.id.item_course_chapter_fav_button).performClick();
        discipline.finish();

        AppScreens.openTab(main, "Accueil");
        AppScreens.clickOn(screen, "Favoris");
        AppScreens.waitForTexts(screen, "Les fractions");
        AppScreens.waitFor("the favorite on the server", () -> stub.favorites(AppScreens.DEMO_EMAIL).size() == 1);
        main.findViewById(R.id.remove_button).performClick();
        AppScreens.waitFor("the favorite gone from the server", () -> stub.favorites(AppScreens.DEMO_EMAIL).size() == 0);
    }
}
