/*
 * Writes DBContentChild objects into an ObjectBox cursor. put hands both string fields to the
 * store in one native collect call, then copies the returned key back into the entity. The nested
 * Factory is the cursor factory that DBContentChild_ exposes.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class DBContentChildCursor extends Cursor<DBContentChild> {
    
    private final static DBContentChild_.DBContentChildIdGetter ID_GETTER = DBContentChild_.__ID_GETTER;
    
    private final static int __ID_id = DBContentChild_.id.id;
    private final static int __ID_type = DBContentChild_.type.id;
    
    public DBContentChildCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBContentChild_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBContentChild entity) {
        return ID_GETTER.getId(entity);
    }
    
    @Override
    public final long put(DBContentChild entity) {
        int __id1 = entity.id != null ? __ID_id : 0;
        int __id2 = entity.type != null ? __ID_type : 0;
        
        // Flag 3 makes this both the first and the completing call. A null string is sent with
        // property id 0 so it is left out, and every unused slot is zeroed.
        long __assignedId = collect313311(cursor,entity.objectId, 3, __id1, entity.id, __id2, entity.type, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.objectId = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<DBContentChild> {
        public Cursor<DBContentChild> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBContentChildCursor(tx, cursor, boxStore);
        }
    }
}
