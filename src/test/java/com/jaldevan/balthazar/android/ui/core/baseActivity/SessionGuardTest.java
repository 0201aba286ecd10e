package com.jaldevan.balthazar.android.ui.core.baseActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionGuardTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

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

    @Test
    public void aSessionTheServerRefusesEvenAfterARefreshEndsOnTheWelcomeScreenLoggedOut() throws Exception {
        LoginActivity login = AppScreens.signIn(AppScreens.DEMO_EMAIL, AppScreens.DEMO_PASSWORD);
        AppScreens.waitFor("the sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);
        // The server ends the session before the main screen's first synchronisation asks it anything
        StubServerRule.server().endSessions(AppScreens.DEMO_EMAIL);
        MainActivity main = AppScreens.waitForNext(login, MainActivity.class);

        AppScreens.waitForNext(main, WelcomeActivity.class);
        assertTrue(main.isFinishing());
        AppScreens.waitFor("the logout", () -> !DatasourceFactory.getUserSessionManager(main).isLoggedIn());
    }
}
