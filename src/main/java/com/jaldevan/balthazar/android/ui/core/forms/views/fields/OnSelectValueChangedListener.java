/*
 * Extends the value listener with a selection event that carries the chosen value and its display
 * text.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.view.View;

import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;

public interface OnSelectValueChangedListener extends OnValueChangedListener {
    void onSelectOptionSelected(View formFieldView, FormFieldValue formFieldValue, String text);
}
