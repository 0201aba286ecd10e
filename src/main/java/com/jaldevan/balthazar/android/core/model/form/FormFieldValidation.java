/*
 * One validation rule for a field: an optional regex, an optional minimum of any type, an optional
 * message, an integer max and a three-state required flag.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.regex.Pattern;

@AutoValue
abstract public class FormFieldValidation implements Parcelable {

    @Nullable public abstract Pattern control();
    @Nullable public abstract Object minimumValue();
    @Nullable public abstract String errorMessage();
    public abstract int max();
    @Nullable public abstract Boolean required();

    public static FormFieldValidation create(Pattern control, Object minimumValue, String errorMessage, int max, @Nullable Boolean required) {
        return new AutoValue_FormFieldValidation(control, minimumValue, errorMessage, max, required);
    }

    /**
     * Collapses the nullable Boolean so that unset counts as not required: null gives false,
     * otherwise the stored value is returned.
     */
    public boolean isRequired() {
        return required() != null ? required() : false;
    }

}
