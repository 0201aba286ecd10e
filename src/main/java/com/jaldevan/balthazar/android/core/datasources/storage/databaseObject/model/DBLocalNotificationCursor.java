/*
 * Writes DBLocalNotification objects into an ObjectBox transaction cursor. Factory creates one
 * cursor per native cursor handle. put turns each field into a (property id, value) pair and sends
 * the pairs in two collect calls: the first carries the strings and the second carries
 * triggerTime. It then stores the returned id back into objectId.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * The cursor-based Box implementation for {@link DBLocalNotification}.
 * Do not use directly unless you have to: use {@link DBLocalNotification_} instead.
*/
public final class DBLocalNotificationCursor extends Cursor<DBLocalNotification> {

    /**
     * Shares the single id getter held by DBLocalNotification_, so getId reads objectId.
     */
    private static final DBLocalNotification_.DBLocalNotificationIdGetter ID_GETTER = DBLocalNotification_.__ID_GETTER;

    /**
     * Property ids are cached from DBLocalNotification_ when the class loads: __ID_id is 2 and
     * __ID_triggerTime is 5.
     */
    private final static int __ID_id = DBLocalNotification_.id.id;

    private final static int __ID_typeIdentifier = DBLocalNotification_.typeIdentifier.id;

    private final static int __ID_objectIds = DBLocalNotification_.objectIds.id;

    private final static int __ID_triggerTime = DBLocalNotification_.triggerTime.id;

    private final static int __ID_descriptionLabelParameter = DBLocalNotification_.descriptionLabelParameter.id;


    public DBLocalNotificationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBLocalNotification_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBLocalNotification entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DBLocalNotification entity) {
        String id = entity.id;
        // A null string is paired with property id 0 instead of its real id, so the collect call
        // skips that slot and the field is not written. For example, a null typeIdentifier sends 0
        // with null.
        int idProperty = id != null ? __ID_id : 0;
        String typeIdentifier = entity.typeIdentifier;
        int typeIdentifierProperty = typeIdentifier != null ? __ID_typeIdentifier : 0;
        String objectIds = entity.objectIds;
        int objectIdsProperty = objectIds != null ? __ID_objectIds : 0;
        String descriptionLabelParameter = entity.descriptionLabelParameter;
        int descriptionLabelParameterProperty = descriptionLabelParameter != null ? __ID_descriptionLabelParameter : 0;
        // First call starts the put, second call completes it and returns the object's ID
        collect400000(cursor, 0L, 1, idProperty, id, typeIdentifierProperty, typeIdentifier, objectIdsProperty, objectIds, descriptionLabelParameterProperty, descriptionLabelParameter);
        // triggerTime is a primitive long, so it is always sent with its id, and the unused long
        // slots get id 0. The returned id is assigned to entity.objectId, so an object put with
        // objectId 0 comes back holding its new id, and a later put updates that row.
        return entity.objectId = collect004000(cursor, entity.objectId, 2, __ID_triggerTime, entity.triggerTime, 0, 0L, 0, 0L, 0, 0L);
    }

    @Internal
    static final class Factory implements CursorFactory<DBLocalNotification> {
        @Override
        public Cursor<DBLocalNotification> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBLocalNotificationCursor(tx, cursor, boxStore);
        }
    }
}
