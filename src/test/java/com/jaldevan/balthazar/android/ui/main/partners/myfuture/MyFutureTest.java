package com.jaldevan.balthazar.android.ui.main.partners.myfuture;

import android.view.View;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.partners.details.PartnersDetailsSingleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;


/**
 * Opening a "my future" box shows its domains with their schools; a school opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFutureTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aBoxShowsItsDomainsAndSchools() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        AppScreens.openTab(main, "Partenaires");
        View screen = main.getWindow().getDecorView();

        // The box is opened by its title. Its domains and schools come from the stub server
        // afterwards, so the next line waits for them.
        AppScreens.clickOn(screen, "Écoles post-bac");

        // each school shows its logo and its tags
        AppScreens.waitForTexts(screen, "Commerce", "commerce  post-bac  ", "Ingénierie", "ingénieur  post-bac  ");
        // Tags are matched exactly as shown, with two spaces after each tag, the last one
        // included. Clicking the commerce school's tags opens that school's page.
        AppScreens.clickOn(screen, "commerce  post-bac  ");
        // The school page is the next activity started from the main screen.
        PartnersDetailsSingleActivity school = AppScreens.waitForNext(main, PartnersDetailsSingleActivity.class);
        AppScreens.waitForTexts(school.getWindow().getDecorView(), "École de commerce post-bac à Nantes : bachelor en 3 ans, stages à l'étranger.");
        // this school has no quiz to offer
        assertFalse(AppScreens.texts(school.getWindow().getDecorView()).contains("Quiz"));
    }
}
