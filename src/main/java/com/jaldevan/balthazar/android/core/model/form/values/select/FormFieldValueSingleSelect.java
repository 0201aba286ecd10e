/*
 * Single-select form answer: one chosen option and the sub-field values that belong to it.
 * subFieldValuesForOption returns those values only when it is asked about the chosen option.
 */
package com.jaldevan.balthazar.android.core.model.form.values.select;

import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class FormFieldValueSingleSelect implements FormFieldValue<String>, FormFieldValueSelect, Serializable {

    /**
     * Set after creation and kept out of equals, hashCode and the Parcel.
     */
    private FormField formFieldFull;

    public static FormFieldValueSingleSelect create(String value, List<String> subFieldValues) {

        return new AutoValue_FormFieldValueSingleSelect(value, subFieldValues);
    }

    @Override
    public abstract String value();

    public abstract List<String> subFieldValues();

    @Override
    public List<String> subFieldValuesForOption(String option) {

        // value() is never null for objects from create(), so a null option just yields an empty
        // list. Example: with value "yes" and subFieldValues [x], "yes" returns [x] and "no"
        // returns a new empty list.
        if (value().equals(option)) {
            return subFieldValues();
        }

        return new ArrayList<>();
    }

    @Override
    public FormField getFormFieldFull() {
        return formFieldFull;
    }

    @Override
    public void setFormFieldFull(FormField formFieldFull) {
        this.formFieldFull = formFieldFull;
    }

}
