/*
 * Wraps one sub-field option as a row of the dialog's list; AutoValue derives equals and hashCode
 * from the wrapped option.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.form.FormSubFieldOption;

/**
 * One row of the sub-field dialog.
 */
@AutoValue
abstract class BalthazarFormSubFieldOptionItem {

    abstract FormSubFieldOption subFieldOption();

    static BalthazarFormSubFieldOptionItem create(FormSubFieldOption subFieldOption) {
        return new AutoValue_BalthazarFormSubFieldOptionItem(subFieldOption);
    }
}
