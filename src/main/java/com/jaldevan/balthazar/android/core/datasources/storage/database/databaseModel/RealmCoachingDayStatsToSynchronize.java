/*
 * Queues a coaching stats record for synchronization: each entry links to one
 * RealmCoachingDayStats row and carries the member id and creation date. FIELD_STATS names the
 * link column and must match the field name realmCoachingDayStats.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel;

import io.realm.RealmObject;

import java.util.Date;

public class RealmCoachingDayStatsToSynchronize extends RealmObject {

    public static final String FIELD_MEMBER_ID = "memberId";
    public static final String FIELD_STATS = "realmCoachingDayStats";
    public static final String FIELD_CREATED_AT = "createdAt";

    private String memberId;
    private RealmCoachingDayStats realmCoachingDayStats;
    private Date createdAt;

    public RealmCoachingDayStatsToSynchronize() {
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Despite the "RealmCoachingStat" accessor names, these methods read and write the
     * realmCoachingDayStats link.
     */
    public RealmCoachingDayStats getRealmCoachingStat() {
        return realmCoachingDayStats;
    }

    public void setRealmCoachingStat(RealmCoachingDayStats realmCoachingDayStats) {
        this.realmCoachingDayStats = realmCoachingDayStats;
    }


    public void setCreatedAt(Date when) {
        this.createdAt = when;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
