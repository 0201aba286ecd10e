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
        // This must come before super.onCreate, which builds the network client from
        // DEBUG_BASE_URL.
        StubServerRule.pointAtServer(this);
        // This must also come before super.onCreate: once anything has loaded Retrofit, its
        // platform is already picked under the JVM's name.
        retrofitCallbacksOnTheMainThread();
        super.onCreate();
    }

    /**
     * On a device Retrofit hands its callbacks to the main thread, as the app's presenters expect;
     * it tells a device by the "Dalvik" VM name, which a JVM doesn't carry. Retrofit's platform is
     * picked once, when its class starts, so the name is lent to it for that moment only.
     */
    private void retrofitCallbacksOnTheMainThread() {
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // initialize=true runs Retrofit's static setup now, while the lent name is in place.
            Class.forName("retrofit2.Platform", true, getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // Restored in finally, so the rest of the JVM sees its own name even when loading
            // fails.
            System.setProperty("java.vm.name", vmName);
        }
    }
}
