/*
 * Converts a list of network ApiCoachingStats into CoachingDayStats, keeping one entry per day and
 * app id. Each historyDate is parsed from ISO 8601 and reset to midnight. Entries whose date does
 * not parse are skipped, and any later entry that matches a kept one is dropped by
 * containsThisDay, so the first occurrence wins. The result is always a new list, which is empty
 * for null or empty input.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.stats;

import com.jaldevan.balthazar.android.core.datasources.network.entities.stats.ApiCoachingStats;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats;
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter;
import com.jaldevan.balthazar.android.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class ApiCoachingStatsListMapper implements Mapper<List<ApiCoachingStats>, List<CoachingDayStats>> {

    @Override
    public List<CoachingDayStats> map(List<ApiCoachingStats> apiEntityList) {
        List<CoachingDayStats> statsList = new ArrayList<>();
        if (apiEntityList != null && !apiEntityList.isEmpty()) {

            for (ApiCoachingStats apiCoachingStats : apiEntityList) {

                CoachingDayStats stats = new CoachingDayStats();

                // When parseISOString returns null, the whole entry is skipped instead of being
                // added with empty fields.
                Date day = ISO8601DateFormatter.parseISOString(apiCoachingStats.historyDate);
                if (day != null) {
                    // The midnight reset makes times on the same calendar day compare equal in
                    // containsThisDay; for example, 08:00 and 18:30 on one day both become 00:00.
                    stats.setDay(CalendarUtils.resetToMidnight(day));
                    stats.setStudyTime(apiCoachingStats.minutes);
                    stats.setTotalStudyTime(apiCoachingStats.totalInMinutes);
                    stats.setMinutesPerWeek(apiCoachingStats.minutesPerWeek);
                    stats.setObjective(apiCoachingStats.objectiveValue);
                    stats.setUserStreak(apiCoachingStats.streak);
                    stats.setUserPercentReady(apiCoachingStats.globalScore);
                    stats.setAppId(apiCoachingStats.appId);

                    // The duplicate check runs only after the day is set, because containsThisDay
                    // compares on it.
                    if (!containsThisDay(statsList, stats)) {
                        statsList.add(stats);
                    }
                }
            }

            return statsList;

        }

        return statsList;
    }

    /**
     * Helper to avoid multiple statistics on the same day
     * @param list stats already kept
     * @param stats stats to check
     * @return true if there is a saved stats day with the same date and the same appId (or no appId)
     */
    private boolean containsThisDay(List<CoachingDayStats> list, CoachingDayStats stats) {
        boolean alreadyExists = false;
        // A stats object with no day is never treated as a duplicate.
        if (stats.getDay() != null) {
            for (CoachingDayStats statsDay : list) {
                // Days match only on equal millisecond values. App ids match when the kept entry
                // has none, or when the two are equal ignoring case. So kept "abc" against new
                // "ABC" is a duplicate and kept null against any id is a duplicate, but kept "abc"
                // against new null is not.
                if (statsDay.getDay() != null
                    && stats.getDay().getTime() == statsDay.getDay().getTime()
                    && (statsDay.getAppId() == null || statsDay.getAppId().equalsIgnoreCase(stats.getAppId()))) {
                        alreadyExists = true;
                        // The log shows the kept entry's app id and day, not those of the entry
                        // being discarded.
                        Timber.d("Discarding stats for appId = %s day =%s", statsDay.getAppId(), ISO8601DateFormatter.formatDate(statsDay.getDay()));
                        // The first match is enough, so the scan stops there.
                        break;
                }
            }

        }

        return alreadyExists;
    }
}
