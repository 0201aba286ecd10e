/*
 * Snapshot of a filled form: its id, an optional form type, its values keyed by string and an
 * optional creation date. The concrete class is AutoValue_FormToSynchronize.
 */
package com.jaldevan.balthazar.android.core.model.form;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.Map;

public abstract class FormToSynchronize {

    public abstract String formId();
    @Nullable public abstract FormType formType();
    public abstract Map<String, Object> formValues();
    @Nullable public abstract Date createdAt();

    /**
     * Leaves createdAt null; a null formId or formValues throws NullPointerException here.
     */
    public static FormToSynchronize create(String formId, FormType formType, Map<String, Object> formValues) {
        return new AutoValue_FormToSynchronize(formId, formType, formValues, null);
    }

    public static FormToSynchronize create(String formId, FormType formType, Map<String, Object> formValues, Date createdAt) {
        return new AutoValue_FormToSynchronize(formId, formType, formValues, createdAt);
    }

}
