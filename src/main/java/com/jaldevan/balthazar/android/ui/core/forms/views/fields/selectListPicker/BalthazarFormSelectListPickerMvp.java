/*
 * Contract between the select-list picker screen and its presenter: the presenter tells the view
 * whether to show the autocomplete search field and which options to list, and forwards option
 * taps back to the view through onOptionSelected, while the view closes itself through
 * finishScreen.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker;

import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface BalthazarFormSelectListPickerMvp {

    interface IView extends Mvp.IView {

        void displayAutocompleteEditText();

        void hideAutocompleteEditText();

        void setItemList(List<FormFieldOption> itemList);

        void onOptionSelected(FormFieldOption option, int position, boolean isChecked);

        void finishScreen();

    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        void setAutocomplete(boolean displayed);

        /**
         * options may be null; the multichoice flag travels with the list.
         */
        void setOptionsToDisplay(@Nullable List<FormFieldOption> options, boolean isMultichoice);

        void onOptionSelected(FormFieldOption option, int position, boolean isChecked);

    }

}
