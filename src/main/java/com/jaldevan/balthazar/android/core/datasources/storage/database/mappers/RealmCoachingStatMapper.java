/*
 * Converts a stored daily coaching stats record into the domain CoachingDayStats by copying each
 * field one to one. RealmCoachingStatMapperInverse does the reverse, so a field added on one side
 * needs a matching line in both mappers.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmCoachingDayStats;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats;

public class RealmCoachingStatMapper implements Mapper<RealmCoachingDayStats, CoachingDayStats> {
    @Override
    public CoachingDayStats map(RealmCoachingDayStats realmDayStats) {
        if (realmDayStats == null) {
            return null;
        }

        CoachingDayStats coachingDayStats = null;

        // A record with no date yields null rather than a partly filled object, so a non-null
        // input can still give a null result.
        if (realmDayStats.getDate() != null) {
            coachingDayStats = new CoachingDayStats();
            coachingDayStats.setDay(realmDayStats.getDate());
            coachingDayStats.setStudyTime(realmDayStats.getMinutes());
            coachingDayStats.setTotalStudyTime(realmDayStats.getTotalInMinutes());
            coachingDayStats.setUserStreak(realmDayStats.getStreak());
            // The stored global score becomes the user's percent ready, and the streak and
            // objective keep their meaning.
            coachingDayStats.setUserPercentReady(realmDayStats.getGlobalScore());
            coachingDayStats.setObjective(realmDayStats.getObjective());
            coachingDayStats.setMinutesPerWeek(realmDayStats.getMinutesPerWeek());
            coachingDayStats.setAppId(realmDayStats.getAppId());
        }

        return coachingDayStats;
    }
}
