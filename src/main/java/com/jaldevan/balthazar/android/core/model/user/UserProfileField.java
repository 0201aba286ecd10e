/*
 * Abstract profile entry with a required name, optional title and untyped value and value id;
 * create builds AutoValue_UserProfileField, which throws on a null name.
 */
package com.jaldevan.balthazar.android.core.model.user;

import androidx.annotation.Nullable;

public abstract class UserProfileField {

    abstract public String name();

    @Nullable abstract public String title();

    @Nullable abstract public Object value();

    @Nullable abstract public Object valueId();

    UserProfileField(){}

    public static UserProfileField create(String name, String title, Object value, Object valueId) {
        return new AutoValue_UserProfileField(name, title, value, valueId);
    }
}
