/*
 * Reaches the careers from two entries: the job tests under the Plus tab and the careers under the
 * partners tab. The second entry must open a career's detail screen.
 */
package com.jaldevan.balthazar.android.ui.main.jobs;

import android.view.View;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.jobs.list.details.JobDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobTestListTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theCareersListShowsTheJobTests() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        View screen = main.getWindow().getDecorView();
        AppScreens.openTab(main, "Plus");
        AppScreens.clickOn(screen, "Tests métiers");
        // waitForTexts is given both careers, so the wait holds until each name is shown.
        AppScreens.waitForTexts(screen, "Développeur web", "Infirmier");

        // The careers of the menu, in the partners' tabs, open a career's details
        AppScreens.openTab(main, "Partenaires");
        AppScreens.clickOn(screen, "Métiers");
        AppScreens.clickOn(screen, "Infirmier");
        JobDetailActivity details = AppScreens.waitForNext(main, JobDetailActivity.class);
        // The skills show as one text, label and values together.
        AppScreens.waitForTexts(details.getWindow().getDecorView(), "Infirmier", "Compétences : Écoute");
    }
}
