/*
 * Mutable per-day record of study figures, goal settings, streak and readiness, filled field by
 * field from empty defaults.
 */
package com.jaldevan.balthazar.android.core.model.stats

import java.util.Date

import org.joda.time.DateTime

class CoachingDayStats {
    var day: Date? = null
    var studyTime: Long = 0L
    var minutesPerWeek: Int = 0
    var objective: String = ""
    var userStreak = 0
    var userPercentReady = 0.0f
    var appId: String? = null
    var totalStudyTime: Long = 0L

    /**
     * Built anew on each read; Joda treats a null day as the current instant.
     */
    val dayAsDateTime: DateTime
        get() = DateTime(day)

    override fun toString(): String {
        return "CoachingDayStats(day=$day, studyTime=$studyTime, minutesPerWeek=$minutesPerWeek, objective='$objective', userStreak=$userStreak, userPercentReady=$userPercentReady, appId=$appId, totalStudyTime=$totalStudyTime)"
    }
}
