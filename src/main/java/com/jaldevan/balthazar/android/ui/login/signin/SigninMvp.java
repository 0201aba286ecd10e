/*
 * Contract between the sign-in screen and its presenter. The view exposes progress, error,
 * navigation and prefill actions, and the presenter receives text changes and button clicks from
 * it.
 */
package com.jaldevan.balthazar.android.ui.login.signin;

import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

interface SigninMvp {
    interface IView extends Mvp.IView {
        void displayLoginProgressBar();
        void launchForgottenPasswordScreen(String email);
        /**
         * success tells the view whether the login attempt that is ending succeeded.
         */
        void hideLoginProgressBar(boolean success);
        void displayLoginError(Error error);
        void launchMainScreen();
        void launchProfilingScreen();
        void setValidateButtonEnabled(boolean isEnabled);
        void logoutFromSocialSdks();
        void prefillEmail(String email);
    }

    interface IPresenter extends Mvp.IPresenter<IView> {
        void onValidateButtonClicked();
        void onForgottenPasswordButtonClicked();
        void onEmailEditTextChanged(String email);
        void onPasswordEditTextChanged(String password);
    }
}
