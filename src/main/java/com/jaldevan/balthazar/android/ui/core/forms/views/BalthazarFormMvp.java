/*
 * Defines the contract between a dynamic form view and its presenter. The presenter receives a
 * step's fields, current values, media and, optionally, locked fields. It then drives the view by
 * adding, removing and flagging rows and by reporting whole-form validity. The view reports value
 * changes, focus changes and option selections back to the presenter. Fields whose options come
 * from the API ask the presenter to load them through a callback, and a failed retry sends the
 * view back a step.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;
import java.util.Map;

interface BalthazarFormMvp {

    interface IBalthazarFormView extends Mvp.IView {

        void addItem(FormField formField, FormFieldValue formFieldValue, List<MediaWithFile> mediaList);

        /**
         * insertionPosition is an index in the view's current row order, so the new row lands
         * before whatever row held that index.
         */
        void addItem(FormField formField, FormFieldValue formFieldValue, List<MediaWithFile> mediaList, int insertionPosition);

        /**
         * selectItemList holds only the options whose display condition currently holds, possibly
         * shuffled, rather than every option of the field.
         */
        void addSelectItem(FormField formField, FormFieldValue formFieldValue, List<FormFieldOption> selectItemList, List<MediaWithFile> mediaList);

        void addSelectItem(FormField formField, FormFieldValue formFieldValue, List<FormFieldOption> selectItemList, List<MediaWithFile> mediaList, int insertionPosition);

        void onSelectSingleChoiceSelected(FormField formField, FormFieldValue formFieldValue);

        void displaySubfieldSelection(FormField formField, FormFieldValue formFieldValue, FormFieldOption option);

        void notifyFormValidityChanged(boolean isFormValid);

        void removeAllItems();

        void removeItem(int position);

        void setFieldErrorState(FormField field, boolean isError, String errorMessage);

        void onSchoolContactAcceptanceChanged(Boolean isAccepted, boolean isCurrentDegreeCollege);

        /**
         * Called when a field's remote options could not be loaded even after retrying.
         */
        void returnToPreviousStepAfterFetchError(FormField field);

    }

    interface IBalthazarFormPresenter extends Mvp.IPresenter<IBalthazarFormView> {

        /**
         * The values map is kept and written into by the presenter, so callers see the edits the
         * form makes.
         */
        void setFormFieldList(List<FormField> stepFieldList, @NonNull Map<String, FormFieldValue> currentFormFieldValues, List<MediaWithFile> stepMedialList);

        /**
         * lockedFieldList is not displayed; it is only sent along when remote options are
         * requested.
         */
        void setFormFieldList(List<FormField> stepFormFieldList, Map<String, FormFieldValue> currentFormFieldValues, List<MediaWithFile> mediaList, List<FormField> lockedFieldList);

        void setLockedStepFormFieldList(List<FormField> stepFormFieldList);

        void onFieldValueChanged(FormField formField, FormFieldValue formFieldValue);

        void onFieldFocusChange(FormField field, boolean hasFocus);

        void onFieldOptionSelected(FormField field, FormFieldValue fieldValue, String optionValue);

        /**
         * When true the view is notified even if the validity result has not changed.
         */
        void refreshFormValidity(boolean forceInvalidateState);

        void onFetchApiCallNeeded(FormField field, NetworkCallback<List<FormFieldOption>> networkCallback);

        void onFetchOptionsRetryFailed(FormField field);
    }
}
