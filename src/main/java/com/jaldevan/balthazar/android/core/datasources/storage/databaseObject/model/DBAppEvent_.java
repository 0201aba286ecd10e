/*
 * Describes the DBAppEvent entity to ObjectBox: its entity id and name, one Property per column,
 * which property is the id, how to read an object's id, and which factory creates its cursors.
 * DBAppEventCursor reads its column ids from these Property fields, and the getters expose the
 * same static values through the EntityInfo interface.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

/**
 * Properties for entity "DBAppEvent".
 */
public final class DBAppEvent_ implements EntityInfo<DBAppEvent> {

    public static final String __ENTITY_NAME = "DBAppEvent";

    public static final String __DB_NAME = "DBAppEvent";

    public static final int __ENTITY_ID = 4;

    public static final Class<DBAppEvent> __ENTITY_CLASS = DBAppEvent.class;

    public static final CursorFactory<DBAppEvent> __CURSOR_FACTORY = new DBAppEventCursor.Factory();

    @Internal
    static final DBAppEventIdGetter __ID_GETTER = new DBAppEventIdGetter();

    /**
     * __INSTANCE must be created before the Property fields below, since each Property is built
     * with it and static fields initialize in source order.
     */
    public final static DBAppEvent_ __INSTANCE = new DBAppEvent_();

    /**
     * Each Property gets its position in __ALL_PROPERTIES (0 to 10) followed by its property id,
     * and the two differ. For example, appVersion sits at position 2 with id 10, and
     * associatedModel at position 4 with id 3. Only objectId is flagged as the id property.
     */
    public final static Property<DBAppEvent> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public final static Property<DBAppEvent> appId = new Property<>(__INSTANCE, 1, 2, String.class, "appId");

    public final static Property<DBAppEvent> appVersion = new Property<>(__INSTANCE, 2, 10, String.class, "appVersion");

    public final static Property<DBAppEvent> libraryBookId = new Property<>(__INSTANCE, 3, 11, String.class, "libraryBookId");

    public final static Property<DBAppEvent> associatedModel = new Property<>(__INSTANCE, 4, 3, String.class, "associatedModel");

    public final static Property<DBAppEvent> member = new Property<>(__INSTANCE, 5, 4, String.class, "member");

    public final static Property<DBAppEvent> contentId = new Property<>(__INSTANCE, 6, 5, String.class, "contentId");

    public final static Property<DBAppEvent> eventType = new Property<>(__INSTANCE, 7, 6, String.class, "eventType");

    /**
     * eventData is declared with String as its stored type and Map as its entity-side type, linked
     * through DataMapConverter.
     */
    public final static Property<DBAppEvent> eventData = new Property<>(__INSTANCE, 8, 7, String.class, "eventData", false, "eventData", DBAppEvent.DataMapConverter.class, Map.class);

    public final static Property<DBAppEvent> eventDate = new Property<>(__INSTANCE, 9, 8, String.class, "eventDate");

    public final static Property<DBAppEvent> isSynced = new Property<>(__INSTANCE, 10, 9, boolean.class, "isSynced");

    /**
     * The array order follows the position number given to each Property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBAppEvent>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        appId,
        appVersion,
        libraryBookId,
        associatedModel,
        member,
        contentId,
        eventType,
        eventData,
        eventDate,
        isSynced
    };

    public final static Property<DBAppEvent> __ID_PROPERTY = objectId;

    @Override
    public Class<DBAppEvent> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<DBAppEvent>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBAppEvent> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBAppEvent> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBAppEvent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class DBAppEventIdGetter implements IdGetter<DBAppEvent> {
        /**
         * Reads the id straight from the public objectId field, and the cursor's getId relies on
         * it.
         */
        @Override
        public long getId(DBAppEvent object) {
            return object.objectId;
        }
    }

}
