package com.jaldevan.balthazar.android.ui.core.mvp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.login.password.ForgottenPasswordFragment;
import com.jaldevan.balthazar.android.ui.login.signin.SigninFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentPresenterTest {

    @Test
    public void theSigninPresenterHoldsTheScreenOnlyWhileItIsShown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.getSigninStartingIntent(RuntimeEnvironment.getApplication())).setup().get();
        SigninFragment signin = (SigninFragment) shown(login);
        BasePresenter<?> presenter = (BasePresenter<?>) signin.presenter;
        assertSame(signin, presenter.view);

        login.findViewById(R.id.btn_forgotten_password).performClick();
        AppScreens.waitFor("the forgotten password screen", () -> shown(login) instanceof ForgottenPasswordFragment);
        assertNull(presenter.view);

        login.onBackPressed();
        AppScreens.waitFor("the sign-in screen again", () -> shown(login) == signin);
        assertSame(signin, presenter.view);
    }

    private static Fragment shown(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.login_fragment_container);
    }
}
