/*
 * Stores one member's coaching statistics for a date as a Realm object. The FIELD_ constants give
 * the stored column names used by queries and by DatabaseMigration. Each constant must equal the
 * name of its private field, since Realm names columns after the fields.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel;

import io.realm.RealmObject;

import java.util.Date;

public class RealmCoachingDayStats extends RealmObject {

    public static final String FIELD_MEMBER_ID = "memberId";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_GLOBAL_SCORE = "globalScore";
    public static final String FIELD_STREAK = "streak";
    /**
     * The study-time constant maps to the "minutes" column, which getMinutes reads. The goal
     * constant maps to "objective".
     */
    public static final String FIELD_STUDY_TIME = "minutes";
    public static final String FIELD_GOAL = "objective";
    public static final String FIELD_APP_ID = "appId";
    public static final String FIELD_TOTAL_IN_MINUTES = "totalInMinutes";

    /**
     * The deprecated columns are still created by the migration and stay in the schema. They have
     * no getters or setters here, so code using this class cannot read or write them.
     */
    @Deprecated
    public static final String FIELD_GOAL_DAYS_PER_WEEK = "daysPerWeek";
    @Deprecated
    public static final String FIELD_GOAL_MINUTES_PER_DAY = "minutesPerDay";

    /**
     * minutesPerWeek and totalInMinutes were added in the migration's final step.
     */
    public static final String FIELD_GOAL_MINUTES_PER_WEEK = "minutesPerWeek";

    private String memberId;
    private Date date;
    private float globalScore;
    private int streak;
    private long minutes;
    private String objective;
    @Deprecated
    private int daysPerWeek;
    @Deprecated
    private int minutesPerDay;

    private int minutesPerWeek;
    private long totalInMinutes;
    /**
     * The migration fills this column for old rows with the session's app id at migration time.
     */
    private String appId;

    public RealmCoachingDayStats() {
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getMinutes() {
        return minutes;
    }

    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    public int getStreak() {
        return streak;
    }

    public void setStreak(int streak) {
        this.streak = streak;
    }

    public float getGlobalScore() {
        return globalScore;
    }

    public void setGlobalScore(float globalScore) {
        this.globalScore = globalScore;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getMinutesPerWeek() {
        return minutesPerWeek;
    }

    public void setMinutesPerWeek(int minutesPerWeek) {
        this.minutesPerWeek = minutesPerWeek;
    }

    public long getTotalInMinutes() {
        return totalInMinutes;
    }

    public void setTotalInMinutes(long totalInMinutes) {
        this.totalInMinutes = totalInMinutes;
    }
}
