/*
 * Holds favorite entries waiting for synchronization, with the same three string columns as
 * RealmFavorite but in a separate table. CONTENT_ID_FIELD_NAME refers to the "id" column.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel;

import io.realm.RealmObject;

public class RealmFavoriteToSynchronize extends RealmObject {

    public static final String CONTENT_ID_FIELD_NAME = "id";
    public static final String CONTEXT_ID_FIELD_NAME = "contextId";
    public static final String CONTENT_TYPE_FIELD_NAME = "contentType";

    /**
     * These fields are public and can also be reached through the accessors below.
     */
    public String id;
    public String contextId;
    public String contentType;

    public RealmFavoriteToSynchronize() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
