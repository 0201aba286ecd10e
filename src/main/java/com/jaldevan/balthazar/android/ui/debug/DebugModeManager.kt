package com.jaldevan.balthazar.android.ui.debug

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.Toast

import com.jaldevan.balthazar.android.BuildConfig

/**
 * Whether the debug options may be used, and their values, kept in the DEBUG_PREFS preferences
 * the debug screens write. Debug mode needs a build that allows it (BuildConfig.ALLOW_DEBUG_MODE)
 * and its hidden unlock (repeated taps on a view given to initUnlockableForView); in any other
 * build every option reads off.
 */
class DebugModeManager private constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(DEBUG_PREFS, Context.MODE_PRIVATE)

    fun isDebugModeAllowed(): Boolean {
        return BuildConfig.ALLOW_DEBUG_MODE && preferences.getBoolean(PREF_DEBUG_MODE_UNLOCKED, false)
    }

    /**
     * Counts study time five times faster (CoachingStatsManager).
     */
    val isDebugCoachingOptionsMultiplierEnabled: Boolean
        get() = isDebugModeAllowed() && preferences.getBoolean(PREF_COACHING_MULTIPLIER_ENABLED, false)

    /**
     * App events are sent right away instead of with the next synchronisation (AppEventsManager).
     */
    var isDebugSendAppsEventEnabled: Boolean
        get() = isDebugModeAllowed() && preferences.getBoolean(PREF_SEND_APPS_EVENT_ENABLED, false)
        set(value) {
            preferences.edit().putBoolean(PREF_SEND_APPS_EVENT_ENABLED, value).apply()
        }

    /**
     * In a build that allows debug mode, tapping the view UNLOCK_TAP_COUNT times unlocks it.
     */
    fun initUnlockableForView(view: View?) {
        if (!BuildConfig.ALLOW_DEBUG_MODE || view == null) {
            return
        }
        var tapCount = 0
        view.setOnClickListener {
            tapCount++
            if (tapCount == UNLOCK_TAP_COUNT) {
                preferences.edit().putBoolean(PREF_DEBUG_MODE_UNLOCKED, true).apply()
                Toast.makeText(it.context, "Debug mode", Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private const val DEBUG_PREFS = "DEBUG_PREFS"
        private const val PREF_DEBUG_MODE_UNLOCKED = "PREF_DEBUG_MODE_UNLOCKED"
        private const val PREF_COACHING_MULTIPLIER_ENABLED = "PREF_DEBUG_COACHING_MULTIPLIER_ENABLED"
        private const val PREF_SEND_APPS_EVENT_ENABLED = "PREF_DEBUG_SEND_APPS_EVENT_ENABLED"
        private const val UNLOCK_TAP_COUNT = 7

        @Volatile
        private var instance: DebugModeManager? = null

        @JvmStatic
        fun getInstance(context: Context): DebugModeManager {
            return instance ?: synchronized(this) {
                instance ?: DebugModeManager(context).also { instance = it }
            }
        }
    }
}
