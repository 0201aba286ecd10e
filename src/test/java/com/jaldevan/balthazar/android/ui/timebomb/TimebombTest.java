/*
 * Sets a timebomb for version 4.5 on the stub server and signs in so the app fetches its
 * configuration. It then launches the main screen and checks that the main screen hands over to
 * the timebomb screen showing the configuration's title and message. The finally block clears the
 * timebomb even when an assertion fails, so it cannot leak into other tests.
 */
package com.jaldevan.balthazar.android.ui.timebomb;

import android.app.Application;
import android.widget.TextView;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.Instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimebombTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aTimebombAboveThisVersionBlocksTheApp() throws Exception {
        // Both instants lie in the past, two days and one day before now, and the test still
        // expects the app to be blocked.
        StubServerRule.server().setTimebomb("4.5", Instant.now().minus(Duration.ofDays(2)), Instant.now().minus(Duration.ofDays(1)));
        try {
            // Signing in fetches the app configuration; the next start of the app checks it
            AppScreens.signIn(AppScreens.DEMO_EMAIL, AppScreens.DEMO_PASSWORD);
            Application app = RuntimeEnvironment.getApplication();
            AppScreens.waitFor("the app configuration", () -> DatasourceFactory.contentDatasource(app).getAppConfigurations() != null
                    && DatasourceFactory.contentDatasource(app).getAppConfigurations().timebomb() != null);
            // The main screen is built from the package's launch Intent, so it goes through the
            // same start path as opening the app from the launcher.
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();

            TimebombActivity timebomb = AppScreens.startNext(main, TimebombActivity.class);
            // The main screen must finish itself once it starts the timebomb screen, leaving no
            // way back to it.
            assertTrue(main.isFinishing());
            // The configuration's own title and description
            assertEquals("Nouvelle version disponible", ((TextView) timebomb.findViewById(R.id.timebomb_title_textview)).getText().toString());
            assertEquals("Cette version de l'application n'est plus prise en charge. Installe la dernière version pour continuer.",
                    ((TextView) timebomb.findViewById(R.id.timebomb_message_textview)).getText().toString());
            // Back must also finish the timebomb screen, so the blocked app leaves no screen open.
            timebomb.onBackPressed();
            assertTrue(timebomb.isFinishing());
        } finally {
            StubServerRule.server().clearTimebomb();
        }
    }
}
