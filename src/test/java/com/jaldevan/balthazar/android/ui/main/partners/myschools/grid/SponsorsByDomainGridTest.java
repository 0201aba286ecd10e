package com.jaldevan.balthazar.android.ui.main.partners.myschools.grid;

import android.view.View;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The schools grid by domain, as the flavors showing it put it in the main screen
 * (NavigationUtils, PartnersPagerAdapter): every school of the "my future" tree, with its tags.
 */
@RunWith(RobolectricTestRunner.class)
public class SponsorsByDomainGridTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theGridShowsTheSchoolsByDomain() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();

        View screen = main.getWindow().getDecorView();
        AppScreens.openTab(main, "Partenaires");
        // Waiting for the tab's own title makes sure the partners tab is in place before its
        // content is replaced.
        AppScreens.waitForTexts(screen, "Mes écoles");

        // The grid is put in directly rather than reached through the tabs.
        main.replaceMenuContentFragment(SponsorsByDomainGridFragment.Companion.newInstance(true));

        // The tags of both schools prove that the whole tree loaded into the grid.
        AppScreens.waitForTexts(screen, "commerce  post-bac  ", "ingénieur  post-bac  ");
    }
}
