/*
 * Stores a child item as a string id and type under an ObjectBox-assigned objectId key.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class DBContentChild {

    @Id
    public long objectId;

    public String id;
    public String type;

}
