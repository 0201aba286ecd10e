package com.jaldevan.balthazar.android.ui.main;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.stubs.server.StubServer;
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity;
import com.jaldevan.balthazar.android.ui.profile.UserProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void loggingOutFromTheProfileReturnsToTheWelcomeScreenAndEndsTheSessionOnTheServer() throws Exception {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        String token = DatasourceFactory.getUserSessionManager(main).getLoggedUser().token();
        StubServer stub = StubServerRule.server();
        assertTrue(stub.acceptsToken(token));
        AppScreens.click(main.findViewById(R.id.main_bottombar), "Plus");
        AppScreens.waitFor("the secondary menu", () -> AppScreens.texts(main.findViewById(R.id.main_content_container)).contains("Mon profil"));
        AppScreens.click(main.findViewById(R.id.main_content_container), "Mon profil");
        UserProfileActivity profile = AppScreens.waitForNext(main, UserProfileActivity.class);

        profile.findViewById(R.id.user_profile_logout_button).performClick();
        AppScreens.waitFor("the logout warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        AppScreens.waitForNext(profile, WelcomeActivity.class);
        assertTrue(profile.isFinishing());
        assertFalse(DatasourceFactory.getUserSessionManager(main).isLoggedIn());
        AppScreens.waitFor("the server's session to end", () -> !stub.acceptsToken(token));
    }
}
