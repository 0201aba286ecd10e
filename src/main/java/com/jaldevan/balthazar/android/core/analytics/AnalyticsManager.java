/*
 * Fans analytics calls out to a fixed list of trackers built once behind a lazily created
 * singleton. The constructor asks FlavorUtils whether tracking is enabled, and uses the answer to
 * switch Firebase Analytics collection on or off and to decide whether to add a
 * FirebaseAnalyticsTracker. A FirebaseCrashlyticsTracker is added in both cases, so the list holds
 * one or two trackers. Each IAnalyticsManager method walks the list in order and forwards the call
 * to every tracker.
 */
package com.jaldevan.balthazar.android.core.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class AnalyticsManager implements IAnalyticsManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    private static volatile AnalyticsManager INSTANCE;

    /**
     * Filled only in the constructor and never changed afterwards, so the dispatch loops read it
     * without locking.
     */
    private final List<IAnalyticsTracker> trackerList = new ArrayList<>();

    private AnalyticsManager(Context context) {
        if(FlavorUtils.isAnalyticsTrackingEnabled()) {
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
            trackerList.add(new FirebaseAnalyticsTracker(context));
        } else {
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false);
        }
        trackerList.add(new FirebaseCrashlyticsTracker());
    }

    /**
     * Only the context of the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static AnalyticsManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AnalyticsManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AnalyticsManager(context);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void setUser(User user) {
        for(int i = 0, n = trackerList.size(); i < n; i++) {
            IAnalyticsTracker tracker = trackerList.get(i);
            if(tracker != null) {
                // Exceptions are caught per tracker and logged, so one failing tracker does not
                // stop the rest of the list from receiving the user; the two methods below follow
                // the same pattern.
                try {
                    tracker.setUser(user);
                }catch (Exception ex) {
                    Timber.e("Could not set user for tracker", ex);
                }
            }
        }
    }

    @Override
    public void sendPage(@NonNull AnalyticsPage page, String... params) {
        for(int i = 0, n = trackerList.size(); i < n; i++) {
            IAnalyticsTracker tracker = trackerList.get(i);
            if(tracker != null) {
                try {
                    tracker.sendPage(page, params);
                }catch (Exception ex) {
                    Timber.e("Could not set page for tracker", ex);
                }
            }
        }
    }

    @Override
    public void sendAction(@NonNull AnalyticsAction action, Map<String, String> params) {
        for(int i = 0, n = trackerList.size(); i < n; i++) {
            IAnalyticsTracker tracker = trackerList.get(i);
            if(tracker != null) {
                try {
                    tracker.sendAction(action, params);
                }catch (Exception ex) {
                    Timber.e("Could not set action for tracker", ex);
                }
            }
        }
    }

}
