/*
 * Contract between the signup choice screen and its presenter. The view offers progress, error,
 * social logout and navigation actions, while the presenter receives the two signup button clicks.
 */
package com.jaldevan.balthazar.android.ui.login.signup;

import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

interface SignupChoiceMvp {
    interface IView extends Mvp.IView {
        void hideLoginProgressBar();
        void launchEmailSignupScreen();
        void displayLoginError(Error error);
        void logoutFromSocialSdks();
        void launchMainScreen();
        void launchProfilingScreen();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {
        void onEmailButtonClicked();
        void onGoogleButtonClicked();
    }

}
