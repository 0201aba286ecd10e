/*
 * Boolean form answer. create() returns the parcelable concrete subclass, which callers see only
 * through this type.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

public abstract class FormFieldValueBoolean implements FormFieldValue<Boolean> {

    public static FormFieldValueBoolean create(Boolean value) {

        return new AutoValue_FormFieldValueBoolean(value);
    }

    @Override
    public abstract Boolean value();
}
