package com.jaldevan.balthazar.android;

/**
 * The app's Application as the tests start it (robolectric.properties): before the app starts, it
 * points the app at the backend stand-in (StubServerRule's server) through the DEBUG_BASE_URL value
 * of DEBUG_PREFS, so that what the app builds while it starts (its network client and the managers
 * holding it) never uses the build's base URL.
 */
public class StubServerApplication extends BaseApplication {

    @Override
    public void onCreate() {
        StubServerRule.pointAtServer(this);
        super.onCreate();
    }
}
