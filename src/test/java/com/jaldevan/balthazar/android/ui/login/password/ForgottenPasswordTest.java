package com.jaldevan.balthazar.android.ui.login.password;

import android.app.Dialog;
import android.widget.TextView;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ForgottenPasswordTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theForgottenPasswordScreenSendsTheResetEmail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.getSigninStartingIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppScreens.type(login.findViewById(R.id.signin_email_edittext), AppScreens.DEMO_EMAIL);
        login.findViewById(R.id.btn_forgotten_password).performClick();
        AppScreens.waitFor("the forgotten password screen", () -> login.getSupportFragmentManager()
                .findFragmentById(R.id.login_fragment_container) instanceof ForgottenPasswordFragment);
        assertEquals(AppScreens.DEMO_EMAIL, ((TextView) login.findViewById(R.id.txt_edit)).getText().toString());

        login.findViewById(R.id.btn_validate).performClick();

        AppScreens.waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.signInForgotPasswordScreen_popupSuccess_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
