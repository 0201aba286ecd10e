/*
 * Stores one progression row as nine string columns plus an owned list of RealmProgressionValue
 * entries, read and written through getters and setters. No field carries @PrimaryKey, so a row is
 * found only by the combination of ids a query filters on. The values list has a getter but no
 * setter, so entries are changed through the returned list.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A progression on one content (in a context, under a parent), with its values. The column names
 * are those RealmManager queries and DatabaseMigration adds (userId, appId, parentId, parentModel).
 */
public class RealmProgression extends RealmObject {

    private String userId;
    private String appId;
    private String contentId;
    private String contentModel;
    private String contentType;
    private String contextId;
    private String contextModel;
    /**
     * parentId and parentModel are independent strings, and nothing here checks that they are set
     * together or left empty together.
     */
    private String parentId;
    private String parentModel;
    /**
     * Starts as an empty list, so getValues never returns null on a new object; once Realm manages
     * the object, changes to this list must be made inside a write transaction.
     */
    private RealmList<RealmProgressionValue> values = new RealmList<>();

    public RealmProgression() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentModel() {
        return contentModel;
    }

    public void setContentModel(String contentModel) {
        this.contentModel = contentModel;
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

    public String getContextModel() {
        return contextModel;
    }

    public void setContextModel(String contextModel) {
        this.contextModel = contextModel;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentModel() {
        return parentModel;
    }

    public void setParentModel(String parentModel) {
        this.parentModel = parentModel;
    }

    /**
     * Returns the field itself, so any entries the caller adds or removes change this
     * progression's values.
     */
    public RealmList<RealmProgressionValue> getValues() {
        return values;
    }
}
