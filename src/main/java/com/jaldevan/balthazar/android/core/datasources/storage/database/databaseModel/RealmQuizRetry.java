package com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The retry mode (a QuizRetryMode name) a member chose for a quiz. The migration to version 6
 * creates this table with these columns.
 */
public class RealmQuizRetry extends RealmObject {

    /**
     * quizId is the primary key, so only one retry mode is stored per quiz, whichever member set
     * it. memberId is an ordinary column.
     */
    @PrimaryKey
    private String quizId;
    /**
     * The mode is stored by name, not as the enum.
     */
    private String retryMode;
    private String memberId;

    public RealmQuizRetry() {
    }

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public String getRetryMode() {
        return retryMode;
    }

    public void setRetryMode(String retryMode) {
        this.retryMode = retryMode;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
