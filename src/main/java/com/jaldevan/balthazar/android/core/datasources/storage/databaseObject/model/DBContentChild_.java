/*
 * Describes how DBContentChild is laid out for ObjectBox: entity id 3, three properties with
 * objectId as key, an id getter and the cursor factory from DBContentChildCursor.
 * DBContentChildCursor reads the property ids of id and type from the named fields here. DBEvent_
 * points its medias relation at __INSTANCE. The instance is created before the property array that
 * refers to it, and the array before the fields that index into it.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBContentChild_ implements EntityInfo<DBContentChild> {

    public final static String __DB_NAME = "DBContentChild";
    public final static int __ENTITY_ID = 3;
    public final static String __ENTITY_NAME = "DBContentChild";
    public final static Class<DBContentChild> __ENTITY_CLASS = DBContentChild.class;

    public final static DBContentChild_ __INSTANCE = new DBContentChild_();

    /**
     * Ordinal and property id differ by one here (0/1, 1/2, 2/3). The cursor sends the id, not the
     * ordinal, when writing.
     */
    public final static Property<DBContentChild>[] __ALL_PROPERTIES = new Property[] {
            new Property(__INSTANCE,0,1,long.class,"objectId",true,"objectId"),
            new Property(__INSTANCE,1,2,java.lang.String.class,"id"),
            new Property(__INSTANCE,2,3,java.lang.String.class,"type")
    };

    public final static Property<DBContentChild> objectId = __ALL_PROPERTIES[0];
    public final static Property<DBContentChild> id = __ALL_PROPERTIES[1];
    public final static Property<DBContentChild> type = __ALL_PROPERTIES[2];
    
    @SuppressWarnings("unchecked")
    public final static Property<DBContentChild> __ID_PROPERTY = __ALL_PROPERTIES[0];

    public final static CursorFactory<DBContentChild> __CURSOR_FACTORY = new DBContentChildCursor.Factory();
    
    @Internal
    final static DBContentChildIdGetter __ID_GETTER = new DBContentChildIdGetter();
    
    @Internal
    static final class DBContentChildIdGetter implements IdGetter<DBContentChild> {
        /**
         * The key is 0 for an object never put, and after put it holds the assigned id.
         */
        public long getId(DBContentChild entity) {
            return entity.objectId;
        }
    }

    @Override
    public Property<DBContentChild>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBContentChild> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBContentChild> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBContentChild> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "DBContentChild";
    }

    @Override
    public Class<DBContentChild> getEntityClass() {
        return DBContentChild.class;
    }

    @Override
    public String getEntityName() {
        return "DBContentChild";
    }

    /**
     * Returns the literal 3, kept equal to __ENTITY_ID; DBEvent_ reaches this entity through
     * __INSTANCE rather than the number.
     */
    @Override
    public int getEntityId() {
        return 3;
    }
    
}
