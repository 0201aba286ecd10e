/*
 * Result of checking one field: the field, whether it passed, and a message. The message is not
 * marked nullable, so the generated constructor rejects null.
 */
package com.jaldevan.balthazar.android.core.model.form;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class FormFieldValidationState {

    public abstract FormField formField();
    public abstract boolean isValid();
    public abstract String errorMessage();

    public static FormFieldValidationState create(
            FormField formField,
            boolean isValid,
            String errorMessage) {
        return new AutoValue_FormFieldValidationState(formField, isValid, errorMessage);
    }
}
