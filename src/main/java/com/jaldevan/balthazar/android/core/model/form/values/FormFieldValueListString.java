/*
 * List-of-strings form answer, wrapped in its parcelable concrete subclass.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

import java.util.List;

public abstract class FormFieldValueListString implements FormFieldValue<List<String>> {

    /**
     * The declared return type is the raw FormFieldValue, so callers get value() as Object unless
     * they cast to this type.
     */
    public static FormFieldValue create(List<String> value) {

        return new AutoValue_FormFieldValueListString(value);
    }

    @Override
    public abstract List<String> value();
}
