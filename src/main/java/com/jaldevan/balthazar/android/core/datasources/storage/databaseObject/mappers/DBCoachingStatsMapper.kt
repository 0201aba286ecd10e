/*
 * Rebuilds a CoachingDayStats from a stored DBCoachingStats row. It reverses the field renames
 * made by DBCoachingStatsInverseMapper. A row without a readable date gives no result.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers

import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBCoachingStats
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter
import com.jaldevan.balthazar.android.utils.CalendarUtils

class DBCoachingStatsMapper : Mapper<DBCoachingStats, CoachingDayStats> {
    override fun map(model: DBCoachingStats?): CoachingDayStats? {
        model ?: return  null
        val ret = CoachingDayStats()

        // If the date is missing or cannot be parsed, the whole row maps to null rather than to
        // stats with no day.
        val date = ISO8601DateFormatter.parseISOString(model.historyDate) ?: return null
        // The date is truncated again, so the day is midnight even if the stored text carried a
        // time of day.
        ret.day = CalendarUtils.resetToMidnight(date)
        ret.studyTime = model.minutes
        ret.minutesPerWeek = model.minutesPerWeek
        ret.objective = model.objectiveValue
        ret.userStreak = model.streak
        ret.userPercentReady = model.globalScore
        ret.appId = model.appId
        ret.totalStudyTime = model.totalInMinutes

        return ret
    }
}
