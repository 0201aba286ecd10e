package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield;

import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;

import java.util.List;

/**
 * Posted on the EventBus when the sub-field dialog closes: the values of the sub-field options
 * chosen for one option of a form field.
 */
public class OnSubFieldSelectedEvent {

    private final FormField formField;
    private final FormFieldOption formFieldOption;
    /**
     * Values of the chosen sub-field options as strings, not the option objects. The list is
     * stored as passed, not copied.
     */
    private final List<String> selectedSubFieldOptions;

    /**
     * Nulls are stored as given; nothing here checks the arguments.
     */
    public OnSubFieldSelectedEvent(FormField formField, FormFieldOption formFieldOption, List<String> selectedSubFieldOptions) {
        this.formField = formField;
        this.formFieldOption = formFieldOption;
        this.selectedSubFieldOptions = selectedSubFieldOptions;
    }

    public FormField formField() {
        return formField;
    }

    public FormFieldOption formFieldOption() {
        return formFieldOption;
    }

    public List<String> selectedSubFieldOptions() {
        return selectedSubFieldOptions;
    }
}
