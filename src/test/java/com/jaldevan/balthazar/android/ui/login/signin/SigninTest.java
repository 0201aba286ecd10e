package com.jaldevan.balthazar.android.ui.login.signin;

import android.app.Dialog;
import android.widget.TextView;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
    public void aWrongPasswordShowsTheServersMessage() {
        AppScreens.signIn(AppScreens.DEMO_EMAIL, "not-the-password");

        AppScreens.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Adresse e-mail ou mot de passe incorrect.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
