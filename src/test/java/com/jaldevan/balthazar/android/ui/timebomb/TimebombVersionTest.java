/*
 * Checks which app versions a timebomb blocks. For each version it sets a timebomb on the stub
 * server, registers the application so the configuration is fetched, and builds the welcome screen
 * to see whether it starts the timebomb screen. The three cases around this build's version run in
 * order inside one test, each replacing the server's timebomb.
 */
package com.jaldevan.balthazar.android.ui.timebomb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity;

import java.time.Duration;
import java.time.Instant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimebombVersionTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** This build is 4.4.1: a timebomb for it or a later version blocks it, one for an earlier version does not. */
    @Test
    public void aTimebombBlocksTheVersionsUpToItsOwn() throws Exception {
        assertTrue(opensTheTimebombScreen("4.4.1"));
        assertTrue(opensTheTimebombScreen("4.5"));
        assertFalse(opensTheTimebombScreen("4.4.0"));
    }

    /** The app fetches its configuration (holding the given timebomb) from the server, then shows the welcome screen. */
    private boolean opensTheTimebombScreen(String version) throws Exception {
        // The start is one day in the past and there is no end, so only the version decides the
        // outcome.
        StubServerRule.server().setTimebomb(version, Instant.now().minus(Duration.ofDays(1)), null);
        Application app = RuntimeEnvironment.getApplication();
        DatasourceFactory.loginDatasource(app).registerApplication(true);
        IContentDatasource content = DatasourceFactory.contentDatasource(app);
        AppScreens.waitFor("the configuration", () -> {
            AppConfigurations configurations = content.getAppConfigurations();
            // Matching the version, not just any timebomb, keeps the wait from passing on the
            // configuration left by the previous case in the same test.
            return configurations != null && configurations.timebomb() != null && version.equals(configurations.timebomb().version());
        });
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // A null next Intent means the welcome screen started nothing. Only a start naming
        // TimebombActivity counts as blocking.
        return next != null && TimebombActivity.class.getName().equals(next.getComponent().getClassName());
    }
}
