/*
 * Contract for sending analytics: screen views with optional template values, named actions with
 * key/value parameters, and the current user.
 */
package com.jaldevan.balthazar.android.core.datasources.analytics;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.user.User;

import java.util.Map;

public interface IAnalyticsManager {

    void sendPage(@NonNull AnalyticsPage page, String... params);

    void sendAction(@NonNull AnalyticsAction action, Map<String, String> params);

    void setUser(User user);

}
