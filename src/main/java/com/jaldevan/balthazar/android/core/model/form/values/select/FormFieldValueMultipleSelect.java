/*
 * Multiple-select form answer: the options that were picked, plus a map from each option to the
 * values of its sub-fields. subFieldValuesForOption looks an option up in that map, and the
 * FormField link is kept outside the value properties.
 */
package com.jaldevan.balthazar.android.core.model.form.values.select;

import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FormFieldValueMultipleSelect implements FormFieldValue<List<String>>, FormFieldValueSelect, Serializable {

    /**
     * Set after creation and kept out of equals, hashCode and the Parcel.
     */
    private FormField formFieldFull;

    public static FormFieldValueMultipleSelect create(List<String> value, Map<String, List<String>> subFieldValues) {

        return new AutoValue_FormFieldValueMultipleSelect(value, subFieldValues);
    }

    @Override
    public abstract List<String> value();

    public abstract Map<String, List<String>> subFieldValues();

    /**
     * Example: with the map {"red": ["a"]}, "red" returns the stored list itself, so a caller's
     * changes reach the map, while "blue" returns a new empty list.
     */
    @Override
    public List<String> subFieldValuesForOption(String option) {

        Map<String, List<String>> subFieldValues = subFieldValues();
        // For objects built by create() this never holds, since the constructor rejects a null
        // map; it covers other subclasses.
        if (subFieldValues == null) {
            return new ArrayList<>();
        }

        // A key that is present but mapped to null returns null here; only an absent key gets the
        // empty list.
        if (subFieldValues.containsKey(option)) {
            return subFieldValues.get(option);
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
