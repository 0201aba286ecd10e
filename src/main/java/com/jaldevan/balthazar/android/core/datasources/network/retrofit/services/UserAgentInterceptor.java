package com.jaldevan.balthazar.android.core.datasources.network.retrofit.services;

import android.os.Build;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Intercepts all outgoing calls to add a "User-Agent" header.
 */

public class UserAgentInterceptor implements Interceptor {
    /**
     * Public and mutable; a change takes effect on the next request because intercept reads it
     * each time.
     */
    public String userAgent;

    /**
     * Create an interceptor that uses a fixed user agent.
     * @param userAgent an arbitrary user agent.
     */
    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    public UserAgentInterceptor() {
        // Default mimics the OkHttp agent string.
        this.userAgent = "okhttp/3.12.0";
    }

    /**
     * Create an interceptor that uses an arbitrary user agent.
     * @param appName an arbitrary string for the name of your app.
     * @param version an arbitrary string for the version of your app.
     */
    public UserAgentInterceptor(String appName, String version) {
        // Produces e.g. "Android / MyApp / 1.2 ", trailing space included.
        this(String.format(Locale.US, "Android / %s / %s ",
                appName, version));
    }

    /**
     * Sets the arbitrary user agent.
     * @param appName an arbitrary string for the name of your app.
     * @param version an arbitrary string for the version of your app.
     * @param libraryName an arbitrary string for the name of your library.
     * @param libraryVersion an arbitrary string for the version of your library.
     */
    public void setAppNameAndVersion(String appName, String version, String libraryName, String libraryVersion) {
        // Example: "Android/11 MyApp/1.2  lib/3.0", with two spaces before the library part.
        this.userAgent = String.format(Locale.US, "Android/%s %s/%s  %s/%s",
                Build.VERSION.RELEASE,
                appName, version,
                libraryName, libraryVersion);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any User-Agent already on the request rather than adding a second one.
        Request newRequest = chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .build();
        return chain.proceed(newRequest);
    }
}
