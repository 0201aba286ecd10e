/*
 * Checks the school basket. The main screen is told to show it, and the test waits for the
 * schools' logos to load. Both schools are then selected by clicking their tag text and the basket
 * is validated. Accepting the contact consent dialog sends one lead per selected school, so the
 * server ends with exactly two engagements.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.stubs.server.StubServer;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The school basket (the main screen opens it at start, once a day at most): the selected schools
 * are asked to get in touch at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolBasketTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theSelectedSchoolsAreContactedAtOnce() throws Exception {
        StubServer stub = StubServerRule.server();
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        // The basket is opened on demand here, rather than waiting for the main screen to open it
        // at start.
        main.displaySchoolBasket();
        SchoolBasketActivity basket = AppScreens.waitForNext(main, SchoolBasketActivity.class);
        View screen = basket.getWindow().getDecorView();

        // A school's card shows its logo, which carries its name
        AppScreens.waitFor("the schools' logos", () -> ((ImageView) screen.findViewById(R.id.item_partners_list_logo_imageview)).getDrawable() != null);
        // Each click selects one school, found by its tag text. Two are selected in all.
        AppScreens.clickOn(screen, "commerce  post-bac  ");
        AppScreens.clickOn(screen, "ingénieur  post-bac  ");
        basket.findViewById(R.id.btn_validate).performClick();
        // The consent dialog belongs to the basket activity's fragment manager, not to a
        // fragment's child manager.
        AppScreens.waitFor("the consent dialog", () -> basket.getSupportFragmentManager().findFragmentByTag("dialog_school_contact_acceptance") != null);
        ((DialogFragment) basket.getSupportFragmentManager().findFragmentByTag("dialog_school_contact_acceptance"))
                .getDialog().findViewById(R.id.btn_ok).performClick();

        // Exactly two engagements are expected, one per selected school. A third, or a missing
        // one, keeps the wait going.
        AppScreens.waitFor("the leads on the server", () -> stub.engagements(AppScreens.DEMO_EMAIL).size() == 2);
    }
}
