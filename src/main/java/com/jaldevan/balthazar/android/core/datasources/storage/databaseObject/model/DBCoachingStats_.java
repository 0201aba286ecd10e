/*
 * Describes how DBCoachingStats is laid out for ObjectBox: one shared instance, an ordered table
 * of eleven properties, the objectId key, an id getter and a cursor factory. The EntityInfo
 * getters return these static objects, so every caller gets the same Property instances. Statics
 * initialise top to bottom. __INSTANCE must therefore exist before __ALL_PROPERTIES is built,
 * because every Property refers to it. The array must in turn exist before the named fields that
 * read its slots.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBCoachingStats_ implements EntityInfo<DBCoachingStats> {

    public final static String __DB_NAME = "DBCoachingStats";
    /**
     * Entity id 22 identifies this type in the store model; getEntityId returns the same literal,
     * so the two must change together.
     */
    public final static int __ENTITY_ID = 22;
    public final static String __ENTITY_NAME = "DBCoachingStats";
    public final static Class<DBCoachingStats> __ENTITY_CLASS = DBCoachingStats.class;

    public final static DBCoachingStats_ __INSTANCE = new DBCoachingStats_();

    /**
     * Each entry gives owner, ordinal, property id, Java type and name. The ordinal equals the
     * array index, but the id is the stored key and need not follow it: minutesPerWeek at ordinal
     * 8 has id 12, appId at ordinal 9 has id 11, and ids 9 and 10 are used by no property here.
     * Only objectId passes the id flag and a db name.
     */
    public final static Property<DBCoachingStats>[] __ALL_PROPERTIES = new Property[] {
            new Property(__INSTANCE,0,1,long.class,"objectId",true,"objectId"),
            new Property(__INSTANCE,1,2,java.lang.String.class,"member"),
            new Property(__INSTANCE,2,3,boolean.class,"isSynced"),
            new Property(__INSTANCE,3,4,java.lang.String.class,"historyDate"),
            new Property(__INSTANCE,4,5,long.class,"minutes"),
            new Property(__INSTANCE,5,6,int.class,"streak"),
            new Property(__INSTANCE,6,7,float.class,"globalScore"),
            new Property(__INSTANCE,7,8,java.lang.String.class,"objectiveValue"),
            new Property(__INSTANCE,8,12,int.class,"minutesPerWeek"),
            new Property(__INSTANCE,9,11,java.lang.String.class,"appId"),
            new Property(__INSTANCE,10,13,long.class,"totalInMinutes")
    };

    public final static Property<DBCoachingStats> objectId = __ALL_PROPERTIES[0];
    public final static Property<DBCoachingStats> member = __ALL_PROPERTIES[1];
    public final static Property<DBCoachingStats> isSynced = __ALL_PROPERTIES[2];
    public final static Property<DBCoachingStats> historyDate = __ALL_PROPERTIES[3];
    public final static Property<DBCoachingStats> minutes = __ALL_PROPERTIES[4];
    public final static Property<DBCoachingStats> streak = __ALL_PROPERTIES[5];
    public final static Property<DBCoachingStats> globalScore = __ALL_PROPERTIES[6];
    public final static Property<DBCoachingStats> objectiveValue = __ALL_PROPERTIES[7];
    public final static Property<DBCoachingStats> minutesPerWeek = __ALL_PROPERTIES[8];
    public final static Property<DBCoachingStats> appId = __ALL_PROPERTIES[9];
    public final static Property<DBCoachingStats> totalInMinutes = __ALL_PROPERTIES[10];
    
    /**
     * Same object as the objectId field, slot 0; getIdProperty returns it.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBCoachingStats> __ID_PROPERTY = __ALL_PROPERTIES[0];

    public final static CursorFactory<DBCoachingStats> __CURSOR_FACTORY = new DBCoachingStatsCursor.Factory();
    
    @Internal
    final static DBCoachingStatsIdGetter __ID_GETTER = new DBCoachingStatsIdGetter();
    
    @Internal
    static final class DBCoachingStatsIdGetter implements IdGetter<DBCoachingStats> {
        /**
         * Reads the key straight from the public field, so a null entity throws a
         * NullPointerException.
         */
        public long getId(DBCoachingStats entity) {
            return entity.objectId;
        }
    }

    @Override
    public Property<DBCoachingStats>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBCoachingStats> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBCoachingStats> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBCoachingStats> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns a literal equal to __DB_NAME rather than the constant, as getEntityName does with
     * __ENTITY_NAME, so a rename must touch both places.
     */
    @Override
    public String getDbName() {
        return "DBCoachingStats";
    }

    @Override
    public Class<DBCoachingStats> getEntityClass() {
        return DBCoachingStats.class;
    }

    @Override
    public String getEntityName() {
        return "DBCoachingStats";
    }

    @Override
    public int getEntityId() {
        return 22;
    }
    
}
