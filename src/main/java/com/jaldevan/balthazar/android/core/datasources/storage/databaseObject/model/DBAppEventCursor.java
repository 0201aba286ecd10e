/*
 * Writes DBAppEvent objects to the ObjectBox store. The Factory creates the cursor for a
 * transaction, and put passes the entity's properties to the native cursor in three collect calls,
 * addressing each column by the property ids read from DBAppEvent_. The last call stores the
 * object and returns its id.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBAppEvent.
 */
public final class DBAppEventCursor extends Cursor<DBAppEvent> {

    @Internal
    static final class Factory implements CursorFactory<DBAppEvent> {
        @Override
        public Cursor<DBAppEvent> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DBAppEventCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Property ids are read once from DBAppEvent_, so they match the ids declared there.
     */
    private static final DBAppEvent_.DBAppEventIdGetter ID_GETTER = DBAppEvent_.__ID_GETTER;

    private final static int __ID_appId = DBAppEvent_.appId.id;
    private final static int __ID_appVersion = DBAppEvent_.appVersion.id;
    private final static int __ID_libraryBookId = DBAppEvent_.libraryBookId.id;
    private final static int __ID_associatedModel = DBAppEvent_.associatedModel.id;
    private final static int __ID_member = DBAppEvent_.member.id;
    private final static int __ID_contentId = DBAppEvent_.contentId.id;
    private final static int __ID_eventType = DBAppEvent_.eventType.id;
    private final static int __ID_eventData = DBAppEvent_.eventData.id;
    private final static int __ID_eventDate = DBAppEvent_.eventDate.id;
    private final static int __ID_isSynced = DBAppEvent_.isSynced.id;

    /**
     * One converter per cursor turns eventData into its JSON string during put.
     */
    private final DBAppEvent.DataMapConverter eventDataConverter = new DBAppEvent.DataMapConverter();

    public DBAppEventCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBAppEvent_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBAppEvent entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DBAppEvent entity) {

        // A null string is sent with property id 0, which leaves that column unset instead of
        // writing null. The third argument, 1, marks this as the first call of the put.
        collect400000(cursor, 0, 1,
                entity.appId != null ? __ID_appId : 0, entity.appId,
                entity.appVersion != null ? __ID_appVersion : 0, entity.appVersion,
                entity.libraryBookId != null ? __ID_libraryBookId : 0, entity.libraryBookId,
                entity.associatedModel != null ? __ID_associatedModel : 0, entity.associatedModel
        );

        // eventData is converted only when present, and a null map is skipped in the same way as
        // null strings.
        collect400000(cursor, 0, 0,
                entity.member != null ? __ID_member : 0, entity.member,
                entity.contentId != null ? __ID_contentId : 0, entity.contentId,
                entity.eventType != null ? __ID_eventType : 0, entity.eventType,
                entity.eventData != null ? __ID_eventData : 0, entity.eventData != null ? eventDataConverter.convertToDatabaseValue(entity.eventData) : null
        );

        // The final call, marked 2, completes the put. It carries the id, eventDate and isSynced
        // as 1 or 0, with unused slots given id 0. Its return value is the id the store assigned
        // when objectId was 0, and it is written back into the entity.
        entity.objectId = collect313311(cursor, entity.objectId, 2,
                entity.eventDate != null ? __ID_eventDate : 0, entity.eventDate,
                0, null,
                0, null,
                0, null,
                __ID_isSynced, entity.isSynced ? 1 : 0,
                0, 0,
                0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        return entity.objectId;
    }
}
