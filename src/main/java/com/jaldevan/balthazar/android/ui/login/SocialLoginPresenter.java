package com.jaldevan.balthazar.android.ui.login;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import timber.log.Timber;

/**
 * Google sign-in: asks Google for an id token of the member's account, then logs in with it
 * (ILoginDatasource.loginWithGoogle, which posts LoginCompletedEvent).
 */
public class SocialLoginPresenter extends BasePresenter<SocialLoginMvp.IView> implements SocialLoginMvp.IPresenter {

    private final FragmentActivity activity;
    private final ILoginDatasource loginDatasource;
    private GoogleApiClient googleApiClient;

    public SocialLoginPresenter(FragmentActivity activity, ILoginDatasource loginDatasource) {
        this.activity = activity;
        this.loginDatasource = loginDatasource;
    }

    @Override
    public void onGoogleLoginButtonClicked() {
        if (view != null) {
            view.launchGoogleLogin(getGoogleApiClient());
        }
    }

    @Override
    public void dispatchGoogleActivityResult(Intent data) {
        GoogleSignInResult result = data != null ? Auth.GoogleSignInApi.getSignInResultFromIntent(data) : null;
        GoogleSignInAccount account = result != null && result.isSuccess() ? result.getSignInAccount() : null;
        if (account != null && account.getIdToken() != null) {
            if (view != null) {
                view.displayLoginProgressBar();
            }
            loginDatasource.loginWithGoogle(account.getIdToken());
        } else {
            Timber.w("Google sign-in failed: %s", result != null ? result.getStatus() : "no result");
            if (view != null) {
                view.displayGoogleLoginError();
            }
        }
    }

    @Override
    public void logoutFromSocialSdks() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
        }
    }

    private GoogleApiClient getGoogleApiClient() {
        if (googleApiClient == null) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(activity.getString(R.string.google_server_client_id))
                    .requestEmail()
                    .build();
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .build();
        }
        return googleApiClient;
    }
}
