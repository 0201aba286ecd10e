/*
 * Each constant pairs an API string with a weekly schedule, e.g. MEDIUM is 3 days of 3 minutes;
 * fromApiValue maps strings back, defaulting to UNKNOWN.
 */
package com.jaldevan.balthazar.android.core.model.stats

import com.jaldevan.balthazar.android.core.utils.TextUtils

/**
 * Holds definitions of study goals, matched by their API value.
 */
enum class CoachingStatsGoal(val apiValue: String, val daysPerWeek: Int, val minutesPerDay: Int) {

    UNKNOWN  ("",         0, 0),
    LOW      ("low",      1, 3),
    MEDIUM   ("medium",   3, 3),
    HIGH     ("high",     7, 3);

    companion object {

        @JvmStatic
        fun fromApiValue(apiValue: String) : CoachingStatsGoal {
            if (TextUtils.isEmpty(apiValue)) {
                return UNKNOWN;
            }
            // Exact, case-sensitive comparison, so "LOW" falls through to UNKNOWN.
            for(goal in values()) {
                if (apiValue == goal.apiValue) {
                    return goal
                }
            }
            return UNKNOWN;
        }
    }
}
