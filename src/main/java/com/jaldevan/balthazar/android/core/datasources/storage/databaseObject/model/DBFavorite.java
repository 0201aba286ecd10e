/*
 * Stores a member's favorite for a context and content type under an ObjectBox key, with a pending
 * sync type drawn from the two constants.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class DBFavorite {

    public final static String SYNC_TYPE_ADD = "ADD";
    public final static String SYNC_TYPE_DELETE = "DELETE";

    @Id
    public long objectId;

    public String id;
    public String member;
    public String contextId;
    public String contentType;

    public String toSyncType; // ADD or DELETE
}
