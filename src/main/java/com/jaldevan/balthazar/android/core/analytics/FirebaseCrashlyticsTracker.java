/*
 * Mirrors analytics calls into Crashlytics as a user identifier and breadcrumb log lines, and
 * offers a static log helper for other code.
 */
package com.jaldevan.balthazar.android.core.analytics;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.model.user.User;

import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class FirebaseCrashlyticsTracker implements IAnalyticsTracker {

    @Override
    public void setUser(User user) {
        // Without a user the Crashlytics ID is set to an empty string. It uses user.id(), not the
        // member id used by the Firebase tracker.
        String id = "";
        if (user != null) {
            id = user.id();
        }
        FirebaseCrashlytics.getInstance().setUserId(id);
    }

    @Override
    public void sendPage(@NonNull AnalyticsPage page, String... params) {
        // Format params are ignored; only the raw page name is logged.
        FirebaseCrashlytics.getInstance().log(String.format(Locale.US, "Page %s", page.pageName()));
    }

    @Override
    public void sendAction(@NonNull AnalyticsAction action, Map<String, String> actionMap) {
        FirebaseCrashlytics.getInstance().log(String.format(Locale.US, "Event %s with params %s",
                action.actionName(),
                actionMap == null ? "" : actionMap.toString()));
    }

    public static void log(String message) {
        // Crashlytics failures are logged through Timber instead of reaching the caller.
        try {
            FirebaseCrashlytics.getInstance().log(message);
        }catch (Exception ex){
            Timber.e("Could not log message");
        }
    }
}
