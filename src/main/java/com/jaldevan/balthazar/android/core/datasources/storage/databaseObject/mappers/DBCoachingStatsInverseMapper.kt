/*
 * Converts a domain CoachingDayStats into a DBCoachingStats entity for storage. It renames fields
 * along the way (for example studyTime to minutes and userPercentReady to globalScore).
 * DBCoachingStatsMapper undoes the same renames.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers

import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBCoachingStats
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter
import com.jaldevan.balthazar.android.utils.CalendarUtils

class DBCoachingStatsInverseMapper : Mapper<CoachingDayStats, DBCoachingStats> {
    override fun map(model: CoachingDayStats?): DBCoachingStats? {
        model?.let {
            return DBCoachingStats().apply {
                // The day is cut to midnight before formatting, so 09:00 and 14:30 of one day both
                // store the same historyDate text.
                historyDate = ISO8601DateFormatter.formatDate(
                    CalendarUtils.resetToMidnight(it.day)
                )
                minutes = it.studyTime
                streak = it.userStreak
                globalScore = it.userPercentReady
                minutesPerWeek = it.minutesPerWeek
                objectiveValue = it.objective
                appId = it.appId
                totalInMinutes = it.totalStudyTime
            }
        }
        // Reached only when model is null, because the let block returns for any non-null input.
        return null
    }
}
