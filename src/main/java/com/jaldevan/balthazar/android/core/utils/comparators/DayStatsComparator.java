/*
 * Orders coaching day stats by day in ascending natural order, with stats lacking a day sorted
 * last and two day-less stats treated as equal.
 */
package com.jaldevan.balthazar.android.core.utils.comparators;

import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats;

import java.util.Comparator;

public class DayStatsComparator implements Comparator<CoachingDayStats> {

    @Override
    public int compare(CoachingDayStats coachingDayStats, CoachingDayStats t1) {
        if (t1.getDay() == null && coachingDayStats.getDay() == null) {
            return 0;
        } else if (coachingDayStats.getDay() == null) {
            return +1;
        } else if (t1.getDay() == null) {
            return -1;
        } else {
            return coachingDayStats.getDay().compareTo(t1.getDay());
        }
    }
}
