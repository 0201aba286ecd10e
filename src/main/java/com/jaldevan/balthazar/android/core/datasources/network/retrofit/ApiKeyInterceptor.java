/*
 * Rewrites each outgoing OkHttp request to add Basic authorization, an Accept header for JSON and,
 * for a logged user, the user token header. A request whose URL starts with the configured
 * bundle-mode base URL passes through unchanged. The fields are read on every call, so the setters
 * can switch tokens or the bundle URL between requests without a new interceptor.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.utils.MultiAppUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiKeyInterceptor implements Interceptor {

    private static final int SHORT_TIMEOUT_SECONDS = 5;
    private static final List<String> METHODS_WITH_SHORT_TIMEOUTS = Arrays.asList("sponsorinfos", "media");
    private static final List<String> METHODS_WITHOUT_ADAM_MEMBER_TOKENS = Arrays.asList("appconfigurations");

    public static final String USER_TOKEN_HEADER = "AdamMemberToken";
    private final UserSessionManager userSessionManager;
    private String originalBasicAuthToken;
    private String currentAppBasicAuthToken;
    /**
     * Stays null until setBundleModeBaseUrl is called, and while null no request bypasses the
     * header logic.
     */
    private String bundleModeBaseUrl;

    ApiKeyInterceptor(UserSessionManager userSessionManager, String originalBasicAuthToken,
                      String currentAppBasicAuthToken) {
        this.userSessionManager = userSessionManager;
        this.originalBasicAuthToken = originalBasicAuthToken;
        this.currentAppBasicAuthToken = currentAppBasicAuthToken;
        this.bundleModeBaseUrl = bundleModeBaseUrl;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request originalRequest = chain.request();

        //check if url is a bundle mode request
        if (bundleModeBaseUrl != null && originalRequest.url().toString().startsWith(bundleModeBaseUrl)) {
            return chain.proceed(originalRequest);
        }

        // The Basic token is chosen in two steps. The current app token replaces the original
        // token only when MultiAppUtils says the URL needs it. If that token is empty, the
        // original token is used again.
        String basicAuthToken = originalBasicAuthToken;
        if (MultiAppUtils.shouldForceRequestWithContentAppToken(originalRequest.url())) {
            basicAuthToken = currentAppBasicAuthToken;
        }
        if (TextUtils.isEmpty(basicAuthToken)) {
            //fallback on app token
            basicAuthToken = originalBasicAuthToken;
        }
        // header() replaces any existing value with the same name. Re-applying the original method
        // and body keeps POST payloads unchanged.
        final Request.Builder requestBuilder = originalRequest.newBuilder()
                .header("Authorization", "Basic " + basicAuthToken)
                .header("Accept", "application/json")
                .method(originalRequest.method(), originalRequest.body());

        // The user token header is added only for a logged user with a non-empty token, and only
        // when the path is not in the exempt list.
        final User currentUser = userSessionManager.getLoggedUser();
        if (currentUser != null && !TextUtils.isEmpty(currentUser.token())
                && !isRequestWithoutAdamMemberToken(originalRequest.url())) {
            requestBuilder.header(USER_TOKEN_HEADER, currentUser.token());
        }
        final Request request = requestBuilder.build();

        Response response = chain.proceed(request);

        return response;
    }

    public void setCurrentAppBasicAuthToken(String currentAppBasicAuthToken) {
        this.currentAppBasicAuthToken = currentAppBasicAuthToken;
    }

    public void setBundleModeBaseUrl(String bundleModeBaseUrl) {
        this.bundleModeBaseUrl = bundleModeBaseUrl;
    }

    public void setOriginalBasicAuthToken(String originalBasicAuthToken) {
        this.originalBasicAuthToken = originalBasicAuthToken;
    }

    /**
     * Returns true only when the first path segment is "sponsorinfos" or "media". Null or empty
     * segments give false.
     */
    private boolean shouldRequestWithShortTimeout(HttpUrl url) {
        return (url != null
                && url.pathSegments() != null
                && !url.pathSegments().isEmpty()
                && METHODS_WITH_SHORT_TIMEOUTS.contains(url.pathSegments().get(0))
        );
    }

    /**
     * A null URL or an empty path gives false, so by default requests do carry the user token.
     */
    private boolean isRequestWithoutAdamMemberToken(HttpUrl url) {
        return (url != null
                && url.pathSegments() != null
                && !url.pathSegments().isEmpty()
                && METHODS_WITHOUT_ADAM_MEMBER_TOKENS.contains(url.pathSegments().get(0))
        );
    }
}
