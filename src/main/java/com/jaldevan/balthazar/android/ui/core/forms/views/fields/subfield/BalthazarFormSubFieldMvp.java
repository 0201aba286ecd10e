package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield;

import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

/**
 * Contract between the sub-field dialog and its presenter.
 */
interface BalthazarFormSubFieldMvp {

    interface IView extends Mvp.IView {

        void setSubFieldTitle(String title);

        void setOptionsList(List<BalthazarFormSubFieldOptionItem> options);

        /**
         * Redraws one row after its selection was toggled.
         */
        void notifyItemChanged(BalthazarFormSubFieldOptionItem item);

        void finishScreen();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        /**
         * The field, its current value (may be null) and the option whose sub-field is chosen.
         */
        void setFormInfos(FormField formField, FormFieldValue formFieldValue, FormFieldOption formFieldOption);

        /**
         * True as long as any value is ticked, including the values the option started with.
         */
        boolean hasSelectedItems();

        boolean isItemSelected(BalthazarFormSubFieldOptionItem item);

        /**
         * Toggles the item's value on or off.
         */
        void onItemClicked(BalthazarFormSubFieldOptionItem item);

        /**
         * Hands the chosen values back to the form and closes.
         */
        void onValidateButtonClicked();

        /**
         * Hands the values the option had when the dialog opened back to the form.
         */
        void onCancel();
    }
}
