/*
 * Holds one queued podcast change as three string columns in a Realm table, read and written
 * through plain getters and setters. No field carries @PrimaryKey, so Realm itself does not stop
 * two queued rows from sharing a contextId.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel;

import io.realm.RealmObject;

/**
 * A podcast addition or removal waiting to be sent, found by its contextId.
 */
public class RealmPodcastToSynchronize extends RealmObject {

    private String contentId;
    private String contextId;
    private String contentType;

    /**
     * Realm needs a public no-argument constructor to build instances when it reads rows.
     */
    public RealmPodcastToSynchronize() {
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
