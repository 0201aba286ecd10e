/*
 * Describes the DBFavorite entity to the ObjectBox runtime through one shared instance and one
 * Property per stored field. Each Property pairs an ordinal (its field position) with the property
 * id that MyObjectBox registers for the same field. Every EntityInfo getter returns one of the
 * static fields, so queries and cursors read a single set of metadata. The id getter reads
 * objectId, the entity's key.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBFavorite". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBFavorite_ implements EntityInfo<DBFavorite> {

    // Must be initialized before the properties that reference it
    public static final DBFavorite_ __INSTANCE = new DBFavorite_();

    /**
     * objectId is the id property: the trailing true marks it, and both __ID_PROPERTY and the id
     * getter point at it.
     */
    public static final Property<DBFavorite> objectId =
        new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public static final Property<DBFavorite> id =
        new Property<>(__INSTANCE, 1, 2, String.class, "id");

    /**
     * The second number is the property id, not the ordinal. member sits at ordinal 2 but carries
     * id 7, the same id that property("member", 9).id(7, ...) gives it in MyObjectBox, and the two
     * must stay equal.
     */
    public static final Property<DBFavorite> member =
        new Property<>(__INSTANCE, 2, 7, String.class, "member");

    public static final Property<DBFavorite> contextId =
        new Property<>(__INSTANCE, 3, 3, String.class, "contextId");

    public static final Property<DBFavorite> contentType =
        new Property<>(__INSTANCE, 4, 4, String.class, "contentType");

    public static final Property<DBFavorite> toSyncType =
            new Property<>(__INSTANCE, 5, 10, String.class, "toSyncType");

    /**
     * Listed in ordinal order 0 to 5, so position i of getAllProperties() holds the property with
     * ordinal i.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBFavorite>[] __ALL_PROPERTIES = new Property[] {
        objectId,
        id,
        member,
        contextId,
        contentType,
        toSyncType
    };

    public static final Property<DBFavorite> __ID_PROPERTY = objectId;

    public static final CursorFactory<DBFavorite> __CURSOR_FACTORY = new DBFavoriteCursor.Factory();

    @Internal
    static final DBFavoriteIdGetter __ID_GETTER = new DBFavoriteIdGetter();

    @Override
    public Class<DBFavorite> getEntityClass() {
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
    public Property<DBFavorite>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBFavorite> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBFavorite> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBFavorite> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class DBFavoriteIdGetter implements IdGetter<DBFavorite> {
        @Override
        public long getId(DBFavorite object) {
            return object.objectId;
        }
    }

    /**
     * These fields are declared after the getters but are read only by them, and the getters run
     * after static initialization has set the fields.
     */
    public static final Class<DBFavorite> __ENTITY_CLASS = DBFavorite.class;

    /**
     * Equals the entity id 5 given to DBFavorite by entityBuilder.id(5, ...) in MyObjectBox.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __DB_NAME = "DBFavorite";

    public static final String __ENTITY_NAME = "DBFavorite";

}
