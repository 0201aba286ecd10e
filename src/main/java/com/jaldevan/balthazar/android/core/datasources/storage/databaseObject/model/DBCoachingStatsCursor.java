/*
 * Writes DBCoachingStats objects to the ObjectBox store. The Factory builds the cursor for a
 * transaction, and put sends the four string columns in one call and every scalar plus the id in a
 * final call, using property ids read from DBCoachingStats_.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBCoachingStats.
 */
public final class DBCoachingStatsCursor extends Cursor<DBCoachingStats> {

    @Internal
    static final class Factory implements CursorFactory<DBCoachingStats> {
        @Override
        public Cursor<DBCoachingStats> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DBCoachingStatsCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final DBCoachingStats_.DBCoachingStatsIdGetter ID_GETTER = DBCoachingStats_.__ID_GETTER;

    private final static int __ID_member = DBCoachingStats_.member.id;
    private final static int __ID_isSynced = DBCoachingStats_.isSynced.id;
    private final static int __ID_historyDate = DBCoachingStats_.historyDate.id;
    private final static int __ID_minutes = DBCoachingStats_.minutes.id;
    private final static int __ID_streak = DBCoachingStats_.streak.id;
    private final static int __ID_globalScore = DBCoachingStats_.globalScore.id;
    private final static int __ID_objectiveValue = DBCoachingStats_.objectiveValue.id;
    private final static int __ID_minutesPerWeek = DBCoachingStats_.minutesPerWeek.id;
    private final static int __ID_appId = DBCoachingStats_.appId.id;
    private final static int __ID_totalInMinutes = DBCoachingStats_.totalInMinutes.id;


    public DBCoachingStatsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBCoachingStats_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBCoachingStats entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DBCoachingStats entity) {

        // Flag 1 opens the put. Null strings are sent with property id 0, so those columns are
        // left unset.
        collect400000(cursor, 0, 1,
                entity.member != null ? __ID_member : 0, entity.member,
                entity.historyDate != null ? __ID_historyDate : 0, entity.historyDate,
                entity.objectiveValue != null ? __ID_objectiveValue : 0, entity.objectiveValue,
                entity.appId != null ? __ID_appId : 0, entity.appId);


        // Flag 2 completes the put and returns the stored id, which is written back into objectId
        // so a new object (id 0) learns its assigned id. The scalars minutes, totalInMinutes,
        // streak, minutesPerWeek, isSynced (as 1 or 0) and globalScore are always sent, because
        // primitives cannot be null. Each id and value pair is placed by position and unused
        // positions get id 0, so reordering pairs changes how a value is passed.
        entity.objectId = collect313311(cursor, entity.objectId, 2,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_minutes, entity.minutes,
                __ID_totalInMinutes, entity.totalInMinutes,
                __ID_streak, entity.streak,
                __ID_minutesPerWeek, entity.minutesPerWeek,
                __ID_isSynced, entity.isSynced ? 1 : 0,
                0, 0,
                __ID_globalScore, entity.globalScore,
                0, 0);
        return entity.objectId;
    }
}
