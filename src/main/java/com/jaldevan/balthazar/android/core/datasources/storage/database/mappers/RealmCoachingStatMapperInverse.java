/*
 * Builds a new storage record from a CoachingDayStats, as the counterpart of
 * RealmCoachingStatMapper; the user streak and percent ready are stored as streak and global
 * score.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmCoachingDayStats;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats;

public class RealmCoachingStatMapperInverse implements Mapper<CoachingDayStats, RealmCoachingDayStats> {
    @Override
    public RealmCoachingDayStats map(CoachingDayStats coachingDayStats) {
        if (coachingDayStats == null) {
            return null;
        }

        RealmCoachingDayStats realmDayStats = new RealmCoachingDayStats();

        realmDayStats.setMinutes(coachingDayStats.getStudyTime());
        realmDayStats.setTotalInMinutes(coachingDayStats.getTotalStudyTime());
        // The day is read as a date-time and converted to a Date. The reading mapper only accepts
        // records whose date is non-null, so this field decides whether a saved record maps back
        // at all.
        realmDayStats.setDate(coachingDayStats.getDayAsDateTime().toDate());
        realmDayStats.setObjective(coachingDayStats.getObjective());
        realmDayStats.setMinutesPerWeek(coachingDayStats.getMinutesPerWeek());
        realmDayStats.setStreak(coachingDayStats.getUserStreak());
        realmDayStats.setGlobalScore(coachingDayStats.getUserPercentReady());
        realmDayStats.setAppId(coachingDayStats.getAppId());

        return realmDayStats;
    }
}
