package com.jaldevan.balthazar.android.ui.login.signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theRightPasswordOpensTheMainScreenAfterTheFirstSynchronisation() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();

        BottomBar tabs = main.findViewById(R.id.main_bottombar);
        assertTrue(AppScreens.texts(tabs).contains("Cours & Quiz"));
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.main_content_container));
    }

    @Test
    public void aNewGoogleAccountGetsAMemberWhoAnswersTheProfilingForm() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.getSigninStartingIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppScreens.waitFor("sign-in screen", () -> login.findViewById(R.id.signin_google_login_button) != null);
        login.findViewById(R.id.signin_google_login_button).performClick();

        // Google's own screen answers with the account under "googleSignInAccount", as Play services
        // does: its id token is a JWT whose payload names the e-mail. The account is built from the
        // JSON form Play services stores accounts in (its parser is the library's GoogleSignInAccount.zaa).
        String payload = "{\"iss\":\"https://accounts.google.com\",\"email\":\"sacha@bonsplans.test\",\"given_name\":\"Sacha\"}";
        String idToken = "eyJhbGciOiJSUzI1NiJ9." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".c2lnbmF0dXJl";
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1\",\"tokenId\":\"" + idToken + "\",\"email\":\"sacha@bonsplans.test\","
                + "\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\",\"obfuscatedIdentifier\":\"1\",\"grantedScopes\":[\"email\"]}");
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        LoginActivity profiling = AppScreens.waitForNext(login, LoginActivity.class);
        AppScreens.waitFor("the profiling form", () -> "En quelle classe es-tu ?".equals(
                ((TextView) profiling.findViewById(R.id.login_appbar_title_textview)).getText().toString()));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        AppScreens.signIn(AppScreens.DEMO_EMAIL, "not-the-password");

        AppScreens.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Adresse e-mail ou mot de passe incorrect.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
