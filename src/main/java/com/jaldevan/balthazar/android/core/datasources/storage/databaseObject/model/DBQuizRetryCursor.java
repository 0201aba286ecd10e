/*
 * Writes DBQuizRetry objects through an ObjectBox cursor. Factory builds the cursor for each
 * native handle, and getId reads objectId through the shared getter. put sends all three string
 * fields in a single collect call and writes the returned id back into objectId.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * The cursor-based Box implementation for {@link DBQuizRetry}.
 * Do not use directly unless you have to: use {@link DBQuizRetry_} instead.
*/
public final class DBQuizRetryCursor extends Cursor<DBQuizRetry> {

    private static final DBQuizRetry_.DBQuizRetryIdGetter ID_GETTER = DBQuizRetry_.__ID_GETTER;

    /**
     * Property ids are cached from DBQuizRetry_ when the class loads: 2, 3 and 4 for quizId,
     * retryMode and member.
     */
    private final static int __ID_quizId = DBQuizRetry_.quizId.id;

    private final static int __ID_retryMode = DBQuizRetry_.retryMode.id;

    private final static int __ID_member = DBQuizRetry_.member.id;


    public DBQuizRetryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBQuizRetry_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBQuizRetry entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DBQuizRetry entity) {
        String quizId = entity.quizId;
        // A null field is sent with property id 0 so the collect call leaves it out; for example,
        // a null retryMode pairs 0 with null.
        int quizIdProperty = quizId != null ? __ID_quizId : 0;
        String retryMode = entity.retryMode;
        int retryModeProperty = retryMode != null ? __ID_retryMode : 0;
        String member = entity.member;
        int memberProperty = member != null ? __ID_member : 0;
        // Flag 3 both starts and completes the put in one call, where DBLocalNotificationCursor
        // uses 1 and then 2. The fourth string slot and every numeric slot are unused and carry id
        // 0. An objectId of 0 comes back replaced by the id the store assigns.
        return entity.objectId = collect313311(cursor, entity.objectId, 3, quizIdProperty, quizId, retryModeProperty, retryMode, memberProperty, member, 0, null,
                0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
    }

    @Internal
    static final class Factory implements CursorFactory<DBQuizRetry> {
        @Override
        public Cursor<DBQuizRetry> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBQuizRetryCursor(tx, cursor, boxStore);
        }
    }
}
