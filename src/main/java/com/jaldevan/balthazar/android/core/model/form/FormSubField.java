/*
 * Nested choices shown under a FormFieldOption: an optional title, a required list of sub-options
 * and a required list of FormFieldValidation rules.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
abstract public class FormSubField implements Parcelable {

    @Nullable public abstract String title();
    public abstract List<FormSubFieldOption> options();
    public abstract List<FormFieldValidation> validation();

    public static FormSubField create(String title, List<FormSubFieldOption> options, List<FormFieldValidation> validation) {
        return new AutoValue_FormSubField(title, options, validation);
    }
}
