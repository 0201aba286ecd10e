/*
 * One selectable choice of a field. It has a required title, an optional submitted value and icon,
 * an optional display condition, and an optional FormSubField that holds further nested choices.
 * Only the title must be non-null in create.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;

@AutoValue
abstract public class FormFieldOption implements Parcelable {

    public abstract String title();
    @Nullable public abstract String value();
    @Nullable public abstract ContentChild iconMedia();
    @Nullable public abstract FormDisplayCondition displayCondition();
    @Nullable public abstract FormSubField subField();

    public static FormFieldOption create(String title, String value, ContentChild iconMedia, FormDisplayCondition displayCondition, FormSubField subField) {
        return new AutoValue_FormFieldOption(title, value, iconMedia, displayCondition, subField);
    }
}
