/*
 * ObjectBox entity for one local notification row: objectId is the store key, id is an indexed
 * string, and triggerTime is a primitive long.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class DBLocalNotification {

    @Id
    public long objectId;

    @Index
    public String id;

    public String typeIdentifier;

    public String objectIds;

    public long triggerTime;

    public String descriptionLabelParameter;

    public DBLocalNotification() {
    }
}
