/*
 * Presenter for the autocomplete select-list field that keeps no state and hands every call
 * straight to the attached view, which shows or hides its search field, receives the options and
 * handles selections.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.autocomplete

import com.jaldevan.balthazar.android.core.model.form.FormFieldOption
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerMvp
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class BalthazarFormFieldAutocompletePresenter : BasePresenter<BalthazarFormSelectListPickerMvp.IView>(),
        BalthazarFormSelectListPickerMvp.IPresenter {

    override fun setAutocomplete(autocomplete: Boolean) {
        if (autocomplete) {
            view.displayAutocompleteEditText()
        }
        else{
            view.hideAutocompleteEditText()
        }
    }

    /**
     * The multichoice flag is ignored here, and the list goes to the view unchanged, even when
     * null.
     */
    override fun setOptionsToDisplay(optionsToDisplay: MutableList<FormFieldOption>?, multichoice: Boolean) {
        view.setItemList(optionsToDisplay)
    }

    override fun onOptionSelected(optionSelected: FormFieldOption, position: Int, selected: Boolean) {
       view.onOptionSelected(optionSelected, position, selected)
    }
}
