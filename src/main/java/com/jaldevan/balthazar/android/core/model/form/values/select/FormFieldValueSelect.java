/*
 * Shared contract for single- and multiple-select answers: a settable link to their FormField, and
 * a lookup of the sub-field values recorded for one option.
 */
package com.jaldevan.balthazar.android.core.model.form.values.select;

import com.jaldevan.balthazar.android.core.model.form.FormField;

import java.util.List;

public interface FormFieldValueSelect {

    FormField getFormFieldFull();

    void setFormFieldFull(FormField formField);

    List<String> subFieldValuesForOption(String value);
}
