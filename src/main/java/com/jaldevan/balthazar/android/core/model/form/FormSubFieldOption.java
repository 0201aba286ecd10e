/*
 * A single nested choice inside a FormSubField, with a required title and an optional value.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
abstract public class FormSubFieldOption implements Parcelable {

    public abstract String title();
    @Nullable public abstract String value();

    public static FormSubFieldOption create(String title, String value) {
        return new AutoValue_FormSubFieldOption(title, value);
    }
}
