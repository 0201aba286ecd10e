/*
 * ObjectBox entity for one quiz retry row: an objectId key plus quizId, retryMode and member
 * strings.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class DBQuizRetry {

    public DBQuizRetry() {
    }

    @Id
    public long objectId;

    public String quizId;

    public String retryMode;

    public String member;
}
