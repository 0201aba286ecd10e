/*
 * Queues one RealmProgression for sending by linking to it, and records the time it was queued and
 * the user it belongs to. All three fields are set separately after the no-argument constructor,
 * and none of them is filled in automatically.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A stored progression waiting to be sent to the server, queued at createdAt by userId.
 */
public class RealmProgressionToSynchronize extends RealmObject {

    private RealmProgression progression;
    /**
     * Gives the order in which queued entries can be sent, oldest first; it stays null unless
     * setCreatedAt is called.
     */
    private Date createdAt;
    private String userId;

    public RealmProgressionToSynchronize() {
    }

    public RealmProgression getProgression() {
        return progression;
    }

    public void setProgression(RealmProgression progression) {
        this.progression = progression;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
