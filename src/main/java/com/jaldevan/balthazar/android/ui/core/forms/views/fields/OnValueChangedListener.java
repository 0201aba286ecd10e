/*
 * Receives a field view's new value and its focus changes; the text field sends trimmed strings.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.view.View;

import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;

public interface OnValueChangedListener {
    void onValueChanged(View formFieldView, FormFieldValue formFieldValue);
    void onFocusChanged(View formFieldView, boolean focused);
}
