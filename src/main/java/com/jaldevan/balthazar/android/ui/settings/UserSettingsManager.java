/*
 * Process-wide holder of user settings, kept in a private SharedPreferences file. Keys get the
 * logged-in user's id as a suffix, so each user keeps a separate value. Reads fall back to a
 * default from FlavorUtils when nothing is stored for that user.
 */
package com.jaldevan.balthazar.android.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

public final class UserSettingsManager {

    private static final String SHARED_PREFERENCES_CACHE_NAME = "com.jaldevan.balthazar.android.core.userPrefs";
    private static final String PREF_BACKGROUND_SYNC_ENABLED = "PREF_BACKGROUND_SYNC_ENABLED";

    private static UserSettingsManager sInstance;
    private SharedPreferences sharedPreferences;

    private final Context context;
    private final UserSessionManager userSessionManager;

    private UserSettingsManager(Context context, UserSessionManager userSessionManager) {
        this.userSessionManager = userSessionManager;
        // Only the application context is kept, so passing an activity does not hold that
        // activity.
        this.context = context.getApplicationContext();
        this.sharedPreferences = getSharedPreferencesInternal(this.context);
    }

    /**
     * Created on the first call; later calls return the same instance and ignore their context
     * argument.
     */
    public static UserSettingsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserSettingsManager(context, DatasourceFactory.getUserSessionManager(context));
        }
        return sInstance;
    }

    private SharedPreferences getSharedPreferencesInternal(Context context) {
        // The field is null only during construction, so the file is opened once and then reused.
        if (this.sharedPreferences == null) {
            this.sharedPreferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_CACHE_NAME,
                    Context.MODE_PRIVATE
            );
        }
        return sharedPreferences;
    }

    /**
     * Example: with logged user id "42" the key becomes PREF_BACKGROUND_SYNC_ENABLED_42; with no
     * logged user or an empty id the bare key is used, shared by all such cases.
     */
    private String getKeyForUser(String key) {
        String suffix = "";
        User loggedUser = this.userSessionManager.getLoggedUser();
        if (loggedUser != null && !TextUtils.isEmpty(loggedUser.id())) {
            suffix = "_" + loggedUser.id();
        }

        return key + suffix;
    }

    public boolean isAutoSyncEnabled() {
        // The flavor default applies until this user has stored a value.
        return sharedPreferences.getBoolean(getKeyForUser(PREF_BACKGROUND_SYNC_ENABLED), FlavorUtils.isBackgroundSynchroEnabled());
    }

    public void setAutoSyncEnabled(boolean enabled) {
        // apply updates the in-memory value at once and writes to disk in the background, so an
        // immediate isAutoSyncEnabled already sees the new value.
        sharedPreferences
                .edit()
                .putBoolean(getKeyForUser(PREF_BACKGROUND_SYNC_ENABLED), enabled)
                .apply();
    }
}
