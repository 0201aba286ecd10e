/*
 * Stores one local notification as a Realm object: a unique id, a type identifier, the related
 * object ids and a label parameter as strings, and its time as a long. The migration step from
 * version 1 creates this table with the same column names. The static constants name the columns
 * that queries filter and sort on.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmLocalNotification extends RealmObject {

    public static String FIELD_ID = "id";
    public static String FIELD_WHEN = "when";
    public static String FIELD_PARAM_LABEL = "descriptionLabelParameter";

    @PrimaryKey
    private String id;
    private String typeIdentifier;
    private String objectIds;
    private String descriptionLabelParameter;
    /**
     * The time is stored as a raw long, and this class applies no unit or conversion to it.
     */
    private long when;

    public RealmLocalNotification() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeIdentifier() {
        return typeIdentifier;
    }

    public void setTypeIdentifier(String typeIdentifier) {
        this.typeIdentifier = typeIdentifier;
    }

    public String getObjectIds() {
        return objectIds;
    }

    public void setObjectIds(String objectIds) {
        this.objectIds = objectIds;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public String getDescriptionLabelParameter() {
        return descriptionLabelParameter;
    }

    public void setDescriptionLabelParameter(String descriptionLabelParameter) {
        this.descriptionLabelParameter = descriptionLabelParameter;
    }

}
