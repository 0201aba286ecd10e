/*
 * Callback for fields whose options come from a network call: a focused field hands over its
 * FormField and a callback for the option list, and it reports when a retry fails.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.view.View;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;

import java.util.List;

public interface OnFieldFetchApiCallFocusedListener {
    void onFieldFocused(View v, FormField formField, NetworkCallback<List<FormFieldOption>> networkCallback);
    void onFetchOptionsRetryFailed(FormField formField);
}
