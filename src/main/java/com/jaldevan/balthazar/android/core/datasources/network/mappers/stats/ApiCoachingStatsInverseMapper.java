/*
 * Converts one CoachingDayStats into the network ApiCoachingStats. The day is formatted as an ISO
 * 8601 string, and the study time, streak, readiness, objective and app id values are copied over.
 * A null input gives null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.stats;

import com.jaldevan.balthazar.android.core.datasources.network.entities.stats.ApiCoachingStats;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats;
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter;
import com.jaldevan.balthazar.android.utils.CalendarUtils;

public class ApiCoachingStatsInverseMapper implements Mapper<CoachingDayStats, ApiCoachingStats> {

    @Override
    public ApiCoachingStats map(CoachingDayStats stats) {
        if (stats != null) {

            ApiCoachingStats apiCoachingStats = new ApiCoachingStats();

            // The day is reset to midnight before formatting, so the date sent matches the
            // midnight-normalised days that ApiCoachingStatsListMapper produces when reading.
            apiCoachingStats.historyDate = ISO8601DateFormatter.formatDate(CalendarUtils.resetToMidnight(stats.getDay()));
            apiCoachingStats.minutes = stats.getStudyTime();
            apiCoachingStats.streak = stats.getUserStreak();
            // The field names differ between the two sides: globalScore carries the user's percent
            // ready, and objectiveValue carries the objective.
            apiCoachingStats.globalScore = stats.getUserPercentReady();
            apiCoachingStats.totalInMinutes = stats.getTotalStudyTime();
            apiCoachingStats.minutesPerWeek = stats.getMinutesPerWeek();
            apiCoachingStats.objectiveValue = stats.getObjective();
            apiCoachingStats.appId = stats.getAppId();


            return apiCoachingStats;
        }
        return null;
    }
}
