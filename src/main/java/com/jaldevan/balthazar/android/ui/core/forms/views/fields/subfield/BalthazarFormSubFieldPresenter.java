/*
 * Tracks which sub-field values the user ticks for one option of a form field. setFormInfos must
 * run first, with the view attached: it stores the field and the option, starts the ticked list
 * from the form's current value, and gives the view its title and rows. Clicks then toggle values,
 * and validate or cancel post an OnSubFieldSelectedEvent on the EventBus for the form to take.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield;

import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.form.FormSubFieldOption;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.select.FormFieldValueSelect;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the values of the sub-field options ticked in the dialog, starting from those the option
 * already had in the form.
 */
class BalthazarFormSubFieldPresenter
        extends BasePresenter<BalthazarFormSubFieldMvp.IView>
        implements BalthazarFormSubFieldMvp.IPresenter {

    private FormField formField;
    private FormFieldOption formFieldOption;
    /**
     * Values the option had when the dialog opened; cancel posts these back unchanged.
     */
    private List<String> initialValues = new ArrayList<>();
    private final List<String> selectedValues = new ArrayList<>();

    @Override
    public void setFormInfos(FormField formField, FormFieldValue formFieldValue, FormFieldOption formFieldOption) {
        this.formField = formField;
        this.formFieldOption = formFieldOption;
        // Only a select value carries sub-field values; a null value or any other kind starts from
        // initialValues as it stands.
        if (formFieldValue instanceof FormFieldValueSelect) {
            List<String> values = ((FormFieldValueSelect) formFieldValue).subFieldValuesForOption(formFieldOption.value());
            if (values != null) {
                initialValues = new ArrayList<>(values);
            }
        }
        // The ticked list starts as a copy, so toggling never changes initialValues.
        selectedValues.clear();
        selectedValues.addAll(initialValues);

        List<BalthazarFormSubFieldOptionItem> items = new ArrayList<>();
        if (formFieldOption.subField() != null && formFieldOption.subField().options() != null) {
            for (FormSubFieldOption subFieldOption : formFieldOption.subField().options()) {
                items.add(BalthazarFormSubFieldOptionItem.create(subFieldOption));
            }
        }
        // Uses the sub-field's title, or the option's own title when the sub-field or its title is
        // missing.
        String title = formFieldOption.subField() != null ? formFieldOption.subField().title() : null;
        view.setSubFieldTitle(title != null ? title : formFieldOption.title());
        view.setOptionsList(items);
    }

    @Override
    public boolean hasSelectedItems() {
        return !selectedValues.isEmpty();
    }

    @Override
    public boolean isItemSelected(BalthazarFormSubFieldOptionItem item) {
        return selectedValues.contains(item.subFieldOption().value());
    }

    @Override
    public void onItemClicked(BalthazarFormSubFieldOptionItem item) {
        String value = item.subFieldOption().value();
        // Toggles the value: if it was ticked, remove succeeds and unticks it; otherwise it is
        // added. With ["a"] ticked, clicking "a" gives [] and then clicking "b" gives ["b"].
        if (!selectedValues.remove(value)) {
            selectedValues.add(value);
        }
        view.notifyItemChanged(item);
    }

    @Override
    public void onValidateButtonClicked() {
        // Posts a copy, so later clicks cannot change the list the form received.
        EventBus.getDefault().post(new OnSubFieldSelectedEvent(formField, formFieldOption, new ArrayList<>(selectedValues)));
        view.finishScreen();
    }

    @Override
    public void onCancel() {
        EventBus.getDefault().post(new OnSubFieldSelectedEvent(formField, formFieldOption, initialValues));
    }
}
