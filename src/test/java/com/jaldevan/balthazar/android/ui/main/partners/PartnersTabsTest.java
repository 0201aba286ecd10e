package com.jaldevan.balthazar.android.ui.main.partners;

import android.view.View;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The partners tab shows its three tabs (schools, events, requests) with the "my future" boxes
 * the server sent in the first one.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnersTabsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void thePartnersTabShowsItsTabsAndTheSchoolBoxes() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();

        AppScreens.openTab(main, "Partenaires");

        View screen = main.getWindow().getDecorView();
        // Three tab titles plus "Écoles post-bac", a box the server sent for the first tab.
        // waitForTexts waits for all four.
        AppScreens.waitForTexts(screen, "Mes écoles", "Événements", "Mes demandes", "Écoles post-bac");
    }
}
