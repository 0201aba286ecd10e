/*
 * Stored coaching statistics record for a member: scalar totals and scores with a sync flag, kept
 * under an objectId that DBCoachingStatsCursor writes back on put.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class DBCoachingStats {
    @Id
    public long objectId;
    public String member;
    public String historyDate;
    public long minutes;
    public int streak;
    public float globalScore;
    public String objectiveValue;
    public int minutesPerWeek;
    public String appId;
    public boolean isSynced;
    public long totalInMinutes;
}
