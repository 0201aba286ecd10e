/*
 * Writes DBFavorite objects into an ObjectBox cursor. put sends the five string fields in two
 * native collect calls: the first opens the record and the second completes it. It then writes the
 * assigned key back into the entity. The nested Factory builds one of these cursors for a
 * transaction and native cursor handle.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class DBFavoriteCursor extends Cursor<DBFavorite> {
    
    private final static DBFavorite_.DBFavoriteIdGetter ID_GETTER = DBFavorite_.__ID_GETTER;
    
    private final static int __ID_id = DBFavorite_.id.id;
    private final static int __ID_member = DBFavorite_.member.id;
    private final static int __ID_contextId = DBFavorite_.contextId.id;
    private final static int __ID_contentType = DBFavorite_.contentType.id;
    private final static int __ID_toSyncType = DBFavorite_.toSyncType.id;
    
    public DBFavoriteCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBFavorite_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBFavorite entity) {
        return ID_GETTER.getId(entity);
    }
    
    @Override
    public final long put(DBFavorite entity) {
        int __id1 = entity.id != null ? __ID_id : 0;
        int __id2 = entity.member != null ? __ID_member : 0;
        int __id3 = entity.contextId != null ? __ID_contextId : 0;
        int __id4 = entity.contentType != null ? __ID_contentType : 0;
        // Flag 1 opens the record with key 0, and a null string passes property id 0 so it is not
        // written. collect400000 takes at most four strings, so toSyncType has to go in the next
        // call.
        collect400000(cursor,0,1,__id1,entity.id,__id2,entity.member,__id3,entity.contextId,__id4,entity.contentType);
        
        int __id5 = entity.toSyncType != null ? __ID_toSyncType : 0;
        // Flag 2 completes the record under objectId, where 0 gets a newly assigned key.
        // toSyncType fills the first string slot, and every other slot is zero or null.
        long __assignedId = collect313311(cursor,entity.objectId, 2, __id5,entity.toSyncType,0,null,0,null,0,null,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0);
        entity.objectId = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<DBFavorite> {
        public Cursor<DBFavorite> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBFavoriteCursor(tx, cursor, boxStore);
        }
    }
}
