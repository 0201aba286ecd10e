/*
 * A named value attached to a form through Form.hiddenFieldList, with an optional title and an
 * optional display condition. The name and value must be non-null for the generated constructor to
 * accept them.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
abstract public class FormHiddenField implements Parcelable {

    public abstract String name();
    @Nullable public abstract String title();
    public abstract String value();
    @Nullable public abstract FormDisplayCondition displayCondition();

    /**
     * Argument order is name, title, value, the same as the accessor order.
     */
    public static FormHiddenField create(String name, String title, String value, FormDisplayCondition displayCondition) {
        return new AutoValue_FormHiddenField(name, title, value, displayCondition);
    }
}
