/*
 * Signs in with the demo account through AppScreens so the home screen requests its interstitial
 * ad. It then waits until the "Ads" log tag records the load failure. Finally it checks that the
 * failure neither finished MainActivity nor hid the bottom bar.
 */
package com.jaldevan.balthazar.android.core.ads;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeInterstitialAdTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theHomeInterstitialRequestFailsHereAndTheHomeStaysShown() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();

        // The real ads SDK answers the home's interstitial request with a failure (no Play services here)
        AppScreens.waitFor("the ad request's failure", () -> ShadowLog.getLogsForTag("Ads").stream()
                .anyMatch(log -> log.msg.startsWith("Ad failed to load")));
        // These checks run only after the failure is logged, so a finish or hide caused by the
        // failure callback would already be visible.
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.main_bottombar).isShown());
    }
}
