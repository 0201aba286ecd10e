package com.jaldevan.balthazar.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app as a whole comes to the foreground (its first activity starts) and
 * goes to the background (its last started activity stops). One instance per process, registered
 * on the Application's activity lifecycle by the first get call.
 */
public class ForegroundLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    public interface Listener {

        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Created and registered once under the class lock; later get calls ignore their Application
     * argument.
     */
    private static ForegroundLifecycleCallback instance;

    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities = 0;
    private boolean changingConfigurations = false;

    private ForegroundLifecycleCallback() {
    }

    public static synchronized ForegroundLifecycleCallback get(Application application) {
        if (instance == null) {
            instance = new ForegroundLifecycleCallback();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        // A listener already present is not added again, so it is never notified twice for one
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // Foreground only on the zero-to-one step, and not for the restart that follows a
        // configuration change.
        if (startedActivities == 1 && !changingConfigurations) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
        // The flag covers only one stop and start pair.
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Kept at zero or above when a stop has no matching start, as for an activity started
        // before registration.
        if (startedActivities > 0) {
            startedActivities--;
        }
        // An activity stopped to be recreated (rotation) starts again at once: not a background.
        changingConfigurations = activity.isChangingConfigurations();
        if (startedActivities == 0 && !changingConfigurations) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
