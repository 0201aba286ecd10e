/*
 * Presenter for the select-list picker that hands each request straight on to the attached view
 * without changing it.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker;

import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import java.util.List;

import org.jetbrains.annotations.Nullable;

class BalthazarFormSelectListPickerPresenter
        extends BasePresenter<BalthazarFormSelectListPickerMvp.IView>
        implements BalthazarFormSelectListPickerMvp.IPresenter {

    private boolean isMultichoice;

    /**
     * view comes from BasePresenter and is used without a null check, so every method here needs a
     * view attached.
     */
    @Override
    public void setAutocomplete(boolean displayed) {
        if (displayed) {
            view.displayAutocompleteEditText();
        } else {
            view.hideAutocompleteEditText();
        }
    }

    @Override
    public void setOptionsToDisplay(@Nullable List<FormFieldOption> options, boolean isMultichoice) {
        // The list goes to the view exactly as given, null included; the multichoice flag is only
        // stored.
        view.setItemList(options);
        this.isMultichoice = isMultichoice;
    }

    @Override
    public void onOptionSelected(FormFieldOption option, int position, boolean isChecked) {
        // No selection state is kept here; the view decides what a tap means.
        view.onOptionSelected(option, position, isChecked);
    }
}
