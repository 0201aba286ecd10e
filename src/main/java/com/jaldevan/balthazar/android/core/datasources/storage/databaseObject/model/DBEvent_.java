/*
 * Describes how DBEvent is laid out for ObjectBox: entity id 1, seventeen properties with objectId
 * as key, the medias to-many relation to DBContentChild, an id getter and the cursor factory.
 * DBEventCursor takes its property ids from the named fields here. DBEvent builds its medias list
 * from the medias RelationInfo. Static order matters: __INSTANCE first, then the array, then the
 * fields that index it.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class DBEvent_ implements EntityInfo<DBEvent> {

    public final static String __DB_NAME = "DBEvent";
    public final static int __ENTITY_ID = 1;
    public final static String __ENTITY_NAME = "DBEvent";
    public final static Class<DBEvent> __ENTITY_CLASS = DBEvent.class;

    public final static DBEvent_ __INSTANCE = new DBEvent_();

    /**
     * Ordinals run 0 to 16 in array order, but property ids do not. externalLink at ordinal 10 has
     * id 21, cityName at ordinal 13 has id 22, and ids 4, 5, 9, 10, 11 and 18 are used by no
     * property here. Code that writes values must use the id, as DBEventCursor does.
     */
    public final static Property<DBEvent>[] __ALL_PROPERTIES = new Property[] {
            new Property(__INSTANCE,0,1,long.class,"objectId",true,"objectId"),
            new Property(__INSTANCE,1,2,java.lang.String.class,"id"),
            new Property(__INSTANCE,2,3,java.lang.String.class,"form"),
            new Property(__INSTANCE,3,6,java.lang.String.class,"title"),
            new Property(__INSTANCE,4,7,java.lang.String.class,"dateStart"),
            new Property(__INSTANCE,5,8,java.lang.String.class,"dateEnd"),
            new Property(__INSTANCE,6,12,java.lang.String.class,"createdAt"),
            new Property(__INSTANCE,7,13,java.lang.String.class,"updatedAt"),
            new Property(__INSTANCE,8,14,java.lang.String.class,"content"),
            new Property(__INSTANCE,9,15,boolean.class,"entireDays"),
            new Property(__INSTANCE,10,21,java.lang.String.class,"externalLink"),
            new Property(__INSTANCE,11,16,java.lang.String.class,"streetAddress"),
            new Property(__INSTANCE,12,17,java.lang.String.class,"zipCode"),
            new Property(__INSTANCE,13,22,java.lang.String.class,"cityName"),
            new Property(__INSTANCE,14,19,java.lang.String.class,"countryCode"),
            new Property(__INSTANCE,15,20,java.lang.String.class,"countryName"),
            new Property(__INSTANCE,16,23,java.lang.String.class,"sponsorId")
    };

    public final static Property<DBEvent> objectId = __ALL_PROPERTIES[0];
    public final static Property<DBEvent> id = __ALL_PROPERTIES[1];
    public final static Property<DBEvent> form = __ALL_PROPERTIES[2];
    public final static Property<DBEvent> title = __ALL_PROPERTIES[3];
    public final static Property<DBEvent> dateStart = __ALL_PROPERTIES[4];
    public final static Property<DBEvent> dateEnd = __ALL_PROPERTIES[5];
    public final static Property<DBEvent> createdAt = __ALL_PROPERTIES[6];
    public final static Property<DBEvent> updatedAt = __ALL_PROPERTIES[7];
    public final static Property<DBEvent> content = __ALL_PROPERTIES[8];
    /**
     * Declared boolean here; DBEventCursor writes it into a long slot as 1 or 0.
     */
    public final static Property<DBEvent> entireDays = __ALL_PROPERTIES[9];
    public final static Property<DBEvent> externalLink = __ALL_PROPERTIES[10];
    public final static Property<DBEvent> streetAddress = __ALL_PROPERTIES[11];
    public final static Property<DBEvent> zipCode = __ALL_PROPERTIES[12];
    public final static Property<DBEvent> cityName = __ALL_PROPERTIES[13];
    public final static Property<DBEvent> countryCode = __ALL_PROPERTIES[14];
    public final static Property<DBEvent> countryName = __ALL_PROPERTIES[15];
    public final static Property<DBEvent> sponsorId = __ALL_PROPERTIES[16];
    
    @SuppressWarnings("unchecked")
    public final static Property<DBEvent> __ID_PROPERTY = __ALL_PROPERTIES[0];

    /**
     * Links DBEvent to DBContentChild under relation id 1 and reuses DBContentChild_.__INSTANCE
     * for the target side. DBEventCursor.put passes the list the getter reaches to
     * checkApplyToManyToDb, and only after the key is set.
     */
    public final static RelationInfo<DBEvent, DBContentChild> medias =
            new RelationInfo<DBEvent, DBContentChild>(__INSTANCE, DBContentChild_.__INSTANCE,
            new ToManyGetter<DBEvent>() {
                @Override
                public List<DBContentChild> getToMany(DBEvent entity) {
                    // Returns the entity's own field, not a copy, so changes made through it are
                    // the ones put applies.
                    return entity.medias;
                }
            }
            , 1);

    public final static CursorFactory<DBEvent> __CURSOR_FACTORY = new DBEventCursor.Factory();
    
    @Internal
    final static DBEventIdGetter __ID_GETTER = new DBEventIdGetter();
    
    @Internal
    static final class DBEventIdGetter implements IdGetter<DBEvent> {
        /**
         * Also used by DBEventCursor.getId, so both paths read the same objectId field.
         */
        public long getId(DBEvent entity) {
            return entity.objectId;
        }
    }

    @Override
    public Property<DBEvent>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBEvent> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBEvent> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBEvent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "DBEvent";
    }

    @Override
    public Class<DBEvent> getEntityClass() {
        return DBEvent.class;
    }

    @Override
    public String getEntityName() {
        return "DBEvent";
    }

    /**
     * Entity id 1, equal to __ENTITY_ID. DBContentChild uses 3 and DBCoachingStats 22, so the
     * three entities shown keep distinct ids.
     */
    @Override
    public int getEntityId() {
        return 1;
    }
    
}
