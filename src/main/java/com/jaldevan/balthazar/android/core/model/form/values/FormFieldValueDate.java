/*
 * Date form answer. create() returns the parcelable concrete subclass, which callers see only
 * through this type.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

import java.util.Date;

public abstract class FormFieldValueDate implements FormFieldValue<Date> {

    public static FormFieldValueDate create(Date value) {

        return new AutoValue_FormFieldValueDate(value);
    }

    @Override
    public abstract Date value();
}
