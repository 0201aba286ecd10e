package com.jaldevan.balthazar.android;

/**
 * The app's Application as the tests start it (robolectric.properties): before the app starts, it
 * points the app at the backend stand-in (StubServerRule's server) through the DEBUG_BASE_URL value
 * of DEBUG_PREFS, so that what the app builds while it starts (its network client and the managers
 * holding it) never uses the build's base URL. It also names the VM as Android's, as Retrofit and OkHttp
 * read it to choose their platform: Retrofit then hands its answers to the main thread, as on a device,
 * instead of running the app's callbacks on OkHttp's threads.
 */
public class StubServerApplication extends BaseApplication {

    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        StubServerRule.pointAtServer(this);
        super.onCreate();
    }
}
