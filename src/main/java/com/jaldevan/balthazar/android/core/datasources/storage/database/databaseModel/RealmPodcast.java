package com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel;

import io.realm.RealmObject;

/**
 * A content added to the user's podcast list, found by its contextId. contentId is the server id
 * of the podcast entry once known.
 */
public class RealmPodcast extends RealmObject {

    /**
     * No field is a primary key, so this table does not by itself keep contextId unique.
     */
    private String contentId;
    private String contextId;
    /**
     * Stored as a plain string, and no value is checked here.
     */
    private String contentType;

    public RealmPodcast() {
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
