/*
 * Wraps one of three local content kinds in an AutoValue value, so two instances are equal exactly
 * when their type is equal.
 */
package com.jaldevan.balthazar.android.core.model.content;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class StudyLocalContentInProgress {

    public enum LOCAL_CONTENT_TYPE {
        WELCOME, PROFILE, SPONSORS
    }

    public abstract LOCAL_CONTENT_TYPE type();

    public static StudyLocalContentInProgress create(LOCAL_CONTENT_TYPE type) {
        return new AutoValue_StudyLocalContentInProgress(type);
    }

}
