/*
 * Package-private contract that AnalyticsManager calls on each of its trackers. The Firebase
 * Analytics and Crashlytics trackers implement it, and each may ignore parts of its input.
 */
package com.jaldevan.balthazar.android.core.analytics;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.model.user.User;

import java.util.Map;

interface IAnalyticsTracker {

    void setUser(User user);
    void sendPage(@NonNull AnalyticsPage page, String... params);
    void sendAction(@NonNull AnalyticsAction action, Map<String, String> actionMap);
}
