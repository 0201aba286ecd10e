/*
 * Plain public-field holder for one app's coaching statistics: the objective value, weekly
 * minutes, a history date, a global score, a streak and two minute totals.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.stats;

public class ApiCoachingStats {

    public String appId;
    public String objectiveValue;
    public int minutesPerWeek;
    public String historyDate;
    public float globalScore;
    public int streak;
    public long minutes;
    public long totalInMinutes;
}
