/*
 * Keeps a favorited content item locally as three strings: the content id, the context it belongs
 * to, and its content type. The constants give the column names for queries and must match the
 * field names.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel;

import io.realm.RealmObject;

public class RealmFavorite extends RealmObject {

    public static final String ID_FIELD_NAME = "id";
    public static final String CONTEXT_ID_FIELD_NAME = "contextId";
    public static final String CONTENT_TYPE_FIELD_NAME = "contentType";

    private String id;
    private String contextId;
    private String contentType;

    public RealmFavorite() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }
}
