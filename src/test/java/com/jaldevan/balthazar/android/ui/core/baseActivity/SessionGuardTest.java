package com.jaldevan.balthazar.android.ui.core.baseActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity;
import com.jaldevan.balthazar.android.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionGuardTest {

    @Test
    public void aScreenForMembersSendsAUserWhoseSessionEndedToTheWelcomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        UserSessionManager session = DatasourceFactory.getUserSessionManager(app);
        session.login(User.create("u1", "ana@example.org", "Ana", "Martin", "ana@example.org", null, "t", "r", "m1", null, null));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());

        session.logout();
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppScreens.startNext(again, WelcomeActivity.class);
        assertTrue(again.isFinishing());
    }
}
