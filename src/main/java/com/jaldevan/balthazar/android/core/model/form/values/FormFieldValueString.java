/*
 * Text form answer that can also carry a link to the FormField it belongs to, set after creation.
 */
package com.jaldevan.balthazar.android.core.model.form.values;

import com.jaldevan.balthazar.android.core.model.form.FormField;

public abstract class FormFieldValueString implements FormFieldValue<String> {

    /**
     * This link is mutable and is set through setFormFieldFull. The concrete class writes only
     * value() to a Parcel, so an object rebuilt from a Parcel has this link as null.
     */
    private FormField formFieldFull;

    public static FormFieldValueString create(String value) {

        return new AutoValue_FormFieldValueString(value);
    }

    public FormField getFormFieldFull() {
        return formFieldFull;
    }

    public void setFormFieldFull(FormField formFieldFull) {
        this.formFieldFull = formFieldFull;
    }

    @Override
    public abstract String value();
}
