/*
 * Gives ObjectBox the metadata for DBQuizRetry: a shared instance, a Property for each of its four
 * fields, objectId as the id property, a cursor factory and an id getter. The property ids equal
 * those that MyObjectBox registers for DBQuizRetry, and DBQuizRetryCursor reads them to label the
 * values it puts. The getters only return the static fields.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBQuizRetry". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBQuizRetry_ implements EntityInfo<DBQuizRetry> {

    // Must be initialized before the properties that reference it
    public static final DBQuizRetry_ __INSTANCE = new DBQuizRetry_();

    /**
     * The trailing true makes objectId the key, and the same Property is reused as __ID_PROPERTY.
     */
    public static final Property<DBQuizRetry> objectId =
        new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    /**
     * Ordinal 1, property id 2. In this entity each field's id is its ordinal plus one, unlike
     * DBFavorite_, where member has ordinal 2 and id 7.
     */
    public static final Property<DBQuizRetry> quizId =
        new Property<>(__INSTANCE, 1, 2, String.class, "quizId");

    public static final Property<DBQuizRetry> retryMode =
        new Property<>(__INSTANCE, 2, 3, String.class, "retryMode");

    public static final Property<DBQuizRetry> member =
        new Property<>(__INSTANCE, 3, 4, String.class, "member");

    /**
     * Kept in ordinal order, so position i holds the property with ordinal i.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBQuizRetry>[] __ALL_PROPERTIES = new Property[] {
        objectId,
        quizId,
        retryMode,
        member
    };

    public static final Property<DBQuizRetry> __ID_PROPERTY = objectId;

    public static final CursorFactory<DBQuizRetry> __CURSOR_FACTORY = new DBQuizRetryCursor.Factory();

    /**
     * Package-private so DBQuizRetryCursor can reuse this one instance as its ID_GETTER.
     */
    @Internal
    static final DBQuizRetryIdGetter __ID_GETTER = new DBQuizRetryIdGetter();

    @Override
    public Class<DBQuizRetry> getEntityClass() {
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
    public Property<DBQuizRetry>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBQuizRetry> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBQuizRetry> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBQuizRetry> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class DBQuizRetryIdGetter implements IdGetter<DBQuizRetry> {
        @Override
        public long getId(DBQuizRetry object) {
            return object.objectId;
        }
    }

    public static final Class<DBQuizRetry> __ENTITY_CLASS = DBQuizRetry.class;

    /**
     * Matches the entity id 20 given to DBQuizRetry in MyObjectBox.
     */
    public static final int __ENTITY_ID = 20;

    public static final String __DB_NAME = "DBQuizRetry";

    public static final String __ENTITY_NAME = "DBQuizRetry";

}
