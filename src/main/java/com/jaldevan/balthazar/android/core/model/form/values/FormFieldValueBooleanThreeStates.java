/*
 * Form answer holding TRUE, FALSE or UNKNOWN. create() wraps the choice in the parcelable concrete
 * subclass.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

public abstract class FormFieldValueBooleanThreeStates implements FormFieldValue<BooleanThreeState> {

    public static FormFieldValueBooleanThreeStates create(BooleanThreeState value) {

        return new AutoValue_FormFieldValueBooleanThreeStates(value);
    }

    @Override
    public abstract BooleanThreeState value();
}
