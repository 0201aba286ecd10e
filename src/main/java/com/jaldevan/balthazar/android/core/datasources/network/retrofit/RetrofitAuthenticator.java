/*
 * OkHttp calls authenticate when a response demands authentication; returning a request retries it
 * with a new token in the AdamMemberToken header, returning null gives up. A failing call to the
 * refresh-token endpoint itself posts a TokenExpiredErrorEvent instead of refreshing again. The
 * method is synchronized and remembers the last issued token and its refresh token, so requests
 * that failed with an older token while another thread was refreshing reuse that token.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import com.jaldevan.balthazar.android.core.datasources.events.TokenExpiredErrorEvent;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiToken;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

class RetrofitAuthenticator implements Authenticator {

    private final RetrofitManager retrofitManager;
    private final UserSessionManager userSessionManager;
    /**
     * Both are set only after a successful refresh and are compared against the session's current
     * refresh token to detect a refresh that already happened.
     */
    private String lastIssuedToken;
    private String lastRefreshToken;

    RetrofitAuthenticator(RetrofitManager retrofitManager, UserSessionManager userSessionManager) {
        this.retrofitManager = retrofitManager;
        this.userSessionManager = userSessionManager;
    }

    @Override
    public synchronized Request authenticate(Route route, Response response) throws IOException {
        User loggedUser = userSessionManager.getLoggedUser();
        if (loggedUser != null) {
            String refreshToken = loggedUser.refreshToken();

            if (response.request().url().toString().contains("refresh-token")) {
                EventBus.getDefault().post(new TokenExpiredErrorEvent());
                return null;
            }

            // Another thread may already have refreshed while this one waited; reuse its token.
            String requestToken = response.request().header("AdamMemberToken");
            // Example: thread A refreshes and gets token T2 while thread B's request carried T1;
            // T1 differs from T2 and the session's refresh token equals lastRefreshToken, so B
            // retries with T2 without a second refresh call.
            if (lastIssuedToken != null && !lastIssuedToken.equals(requestToken)
                    && Objects.equals(refreshToken, lastRefreshToken)) {
                return response.request().newBuilder()
                        .header("AdamMemberToken", lastIssuedToken)
                        .build();
            }

            if (!TextUtils.isEmpty(refreshToken)) {
                Call<ApiToken> call = retrofitManager.loginService.refreshToken(refreshToken);
                // Synchronous call made while holding the lock, so concurrent authenticate calls
                // wait for it.
                retrofit2.Response<ApiToken> resp = call.execute();
                if (resp.isSuccessful()) {
                    ApiToken apiToken = resp.body();
                    if (apiToken != null) {
                        String token = apiToken.token;
                        if (!TextUtils.isEmpty(token)) {
                            userSessionManager.updateUserToken(token, apiToken.refreshToken);
                            User updatedUser = userSessionManager.getLoggedUser();
                            // Re-reads the stored user so later comparisons use the same refresh
                            // token the session now holds.
                            lastRefreshToken = updatedUser != null ? updatedUser.refreshToken() : null;
                            lastIssuedToken = token;
                            return response.request().newBuilder()
                                    .header("AdamMemberToken", token)
                                    .build();
                        }
                    }
                }
            }
        }
        // No retry; the original failed response is passed on to the caller.
        return null;
    }
}
