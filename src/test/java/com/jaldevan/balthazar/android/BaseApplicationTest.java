/*
 * Checks the Application that the tests start and the shared services it exposes. The first test
 * reads the locale and asks DatasourceFactory for each manager. The second starts and stops one
 * activity and compares the app-opened counter from SharedPreferencesUtils before and after. Both
 * read state only through static entry points, so they see whatever the Application set up while
 * it started.
 */
package com.jaldevan.balthazar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void theApplicationStartsAndItsFactoryHandsOutWorkingManagers() {
        Application app = RuntimeEnvironment.getApplication();
        // instanceof BaseApplication also holds for the StubServerApplication subclass that the
        // tests start.
        assertTrue(app instanceof BaseApplication);
        assertEquals(Locale.FRANCE, BaseApplication.getApplicationLocale());

        UserSessionManager session = DatasourceFactory.getUserSessionManager(app);
        // Asking twice must return the very same object, so the factory hands out one session
        // manager per app rather than a new one per call.
        assertSame(session, DatasourceFactory.getUserSessionManager(app));
        // A fresh test app has no stored user, so its session starts logged out.
        assertFalse(session.isLoggedIn());
        assertNotNull(DatasourceFactory.getNetworkManager(app));
        assertNotNull(DatasourceFactory.contentDatasource(app));
        assertNotNull(DatasourceFactory.getDynamicContentManager(app));
    }

    @Test
    public void theFirstActivityStartedBringsTheAppToTheForeground() {
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        // The count is read first rather than assumed to be zero, so the check holds whatever
        // value the app's start left.
        int opened = prefs.getAppOpenedCount();

        // setup() runs create, start and resume, then stop() ends the cycle; exactly one increment
        // is expected from this single activity.
        Robolectric.buildActivity(Activity.class).setup().stop();

        assertEquals(opened + 1, prefs.getAppOpenedCount());
    }
}
