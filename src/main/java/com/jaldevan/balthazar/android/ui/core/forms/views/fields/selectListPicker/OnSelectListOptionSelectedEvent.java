/*
 * Carries the options chosen in a select list, built either from one option or from a list of
 * options.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker;

import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;

import java.util.ArrayList;
import java.util.List;

public class OnSelectListOptionSelectedEvent {
    private List<FormFieldOption> selection;

    public OnSelectListOptionSelectedEvent(FormFieldOption selectedOption) {
        // The single-option form wraps its option in a new one-element list.
        this.selection = new ArrayList<>();
        this.selection.add(selectedOption);
    }

    public OnSelectListOptionSelectedEvent(List<FormFieldOption> selectedOptions) {
        // The given list itself is stored, so later changes to it show through getSelection, and
        // null stays null.
        this.selection = selectedOptions;
    }

    public FormFieldOption formFieldOption() {
        // A null or empty selection yields null; otherwise the first item, which for the
        // single-option constructor is that option.
        if (this.selection != null && !this.selection.isEmpty()) {
            return this.selection.get(0);
        }

        return null;
    }

    public List<FormFieldOption> getSelection() {
        return selection;
    }
}
