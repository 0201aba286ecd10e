package com.jaldevan.balthazar.android.ui.login;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

/**
 * Contract of the Google sign-in shared by the sign-in and sign-up screens. The login result
 * itself reaches those screens' own presenters (LoginCompletedEvent).
 */
public interface SocialLoginMvp {

    interface IView extends Mvp.IView {

        /**
         * Starts Google's sign-in screen; its result comes back to dispatchGoogleActivityResult.
         */
        void launchGoogleLogin(GoogleApiClient googleApiClient);

        void displayGoogleLoginError();

        void displayLoginProgressBar();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        void onGoogleLoginButtonClicked();

        void dispatchGoogleActivityResult(Intent data);

        void logoutFromSocialSdks();
    }
}
