/*
 * Shared contract that lets a form read, prefill and flag an error on any field view.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;

public interface BalthazarFormFieldView {

    FormFieldValue getValue();

    void setValue(FormFieldValue formFieldValue);

    void setErrorState(boolean inErrorState, String errorMessage);
}
