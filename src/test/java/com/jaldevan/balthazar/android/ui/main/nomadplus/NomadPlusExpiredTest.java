/*
 * Gives the Nomad+ member a subscription that ended a day ago, opens a shelf in the library, and
 * expects it locked: subscribe shown and add hidden.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus;

import android.view.View;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.Instant;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NomadPlusExpiredTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aMemberWhoseSubscriptionEndedSeesTheBooksLockedAgain() throws Exception {
        StubServerRule.server().grantSubscription(NomadPlusScreens.EMAIL, Instant.now().minus(Duration.ofDays(1)));
        MainActivity main = NomadPlusScreens.openLibrary();

        // The demo button being shown marks the shelf as open; the null check is needed because
        // the button may not exist yet.
        NomadPlusScreens.openBox(main, "Culture générale", () -> main.findViewById(R.id.btn_demo) != null && main.findViewById(R.id.btn_demo).isShown());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_subscribe).getVisibility());
        // INVISIBLE, not GONE, so the hidden add button keeps its place in the layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_add).getVisibility());
    }
}
