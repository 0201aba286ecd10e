/*
 * Supplies ObjectBox with the metadata for DBLocalNotification: one static instance, a Property
 * per field, the id property, the cursor factory and an id getter. DBLocalNotificationCursor reads
 * the property ids to label the values it puts, and those ids equal the ones MyObjectBox registers
 * for the same fields. The EntityInfo methods only return static fields, so every caller sees the
 * same objects.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBLocalNotification". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBLocalNotification_ implements EntityInfo<DBLocalNotification> {

    // Must be initialized before the properties that reference it
    public static final DBLocalNotification_ __INSTANCE = new DBLocalNotification_();

    /**
     * The trailing true and the db name mark objectId as the key property, which __ID_PROPERTY
     * also points to.
     */
    public static final Property<DBLocalNotification> objectId =
        new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    /**
     * Id 2 matches the id property in MyObjectBox, which also attaches index id 8 to it there.
     */
    public static final Property<DBLocalNotification> id =
        new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public static final Property<DBLocalNotification> typeIdentifier =
        new Property<>(__INSTANCE, 2, 3, String.class, "typeIdentifier");

    public static final Property<DBLocalNotification> objectIds =
        new Property<>(__INSTANCE, 3, 4, String.class, "objectIds");

    /**
     * Apart from objectId this is the only long field; its property id 5 is the one the cursor
     * sends in its second collect call.
     */
    public static final Property<DBLocalNotification> triggerTime =
        new Property<>(__INSTANCE, 4, 5, long.class, "triggerTime");

    public static final Property<DBLocalNotification> descriptionLabelParameter =
        new Property<>(__INSTANCE, 5, 6, String.class, "descriptionLabelParameter");

    /**
     * Kept in ordinal order 0 to 5, so position i in getAllProperties() holds ordinal i.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBLocalNotification>[] __ALL_PROPERTIES = new Property[] {
        objectId,
        id,
        typeIdentifier,
        objectIds,
        triggerTime,
        descriptionLabelParameter
    };

    public static final Property<DBLocalNotification> __ID_PROPERTY = objectId;

    public static final CursorFactory<DBLocalNotification> __CURSOR_FACTORY = new DBLocalNotificationCursor.Factory();

    /**
     * Package-private so that DBLocalNotificationCursor can keep a typed reference to this same
     * instance.
     */
    @Internal
    static final DBLocalNotificationIdGetter __ID_GETTER = new DBLocalNotificationIdGetter();

    @Override
    public Class<DBLocalNotification> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBLocalNotification>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBLocalNotification> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBLocalNotification> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBLocalNotification> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class DBLocalNotificationIdGetter implements IdGetter<DBLocalNotification> {
        @Override
        public long getId(DBLocalNotification object) {
            return object.objectId;
        }
    }

    /**
     * Declared after the getters but read only by them, and the getters run once static
     * initialization has set these fields.
     */
    public static final Class<DBLocalNotification> __ENTITY_CLASS = DBLocalNotification.class;

    /**
     * Must equal the entity id 21 given to DBLocalNotification in MyObjectBox.
     */
    public static final int __ENTITY_ID = 21;

    public static final String __DB_NAME = "DBLocalNotification";

    public static final String __ENTITY_NAME = "DBLocalNotification";

}
