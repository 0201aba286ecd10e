package com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo;

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;
import java.util.Map;

/**
 * Contract of the form editing some of the member's profiling fields: the contact details (country,
 * zip code, phone, gender) or one step of the profiling form.
 */
interface EditMemberFieldsMvp {

    interface IView extends Mvp.IView {

        /**
         * referenceFormFields are all the fields of the profiling form, against which the display
         * conditions of the shown fields are checked.
         */
        void createForm(List<FormField> formFieldList, Map<String, FormFieldValue> initialFormValues, List<FormField> referenceFormFields, List<MediaWithFile> mediaWithFiles);

        void setStepTitle(String stepTitle);

        /**
         * Follows onFormValidityChanged, and is disabled while the form loads.
         */
        void setValidateButtonEnabled(boolean enabled);

        void onValidateButtonClicked();

        Map<String, FormFieldValue> getFormValues();

        void displayContentProgressBar();

        void hideContentProgressBar();

        void displayContentError(Error error);

        void hideContentError();

        void displayRegisterProgressbar();

        /**
         * success tells whether the save went through.
         */
        void hideRegisterProgressbar(boolean success);

        void displayRegisterError(Error error);

        /**
         * Used when saving a profiling step fails, so the member can try again or leave.
         */
        void displayRegisterErrorWithRetryAndCloseOptions(Error error);

        /**
         * Asks to accept being contacted by schools too, once the fields are saved.
         */
        void displayAcceptSchoolAcceptanceAlso();

        void closeScreenAfterSuccess();

        /**
         * Opened after a profiling step is saved and no other step is asked, so the content is
         * synchronised again.
         */
        void launchMainScreenForSynchronization();

        /**
         * dimissable is false when the next step is mandatory.
         */
        void displayNextRefreshProfilingStep(String indefiniteProfilingStep, boolean dimissable);
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        /**
         * Loads the contact details fields.
         */
        void loadData();

        /**
         * Loads one step of the profiling form; form may be null, it is then fetched.
         */
        void loadDataForStep(String stepName, Form form);

        /**
         * Called by the form whenever its validity changes; it drives the validate button.
         */
        void onFormValidityChanged(boolean isValid);

        void onValidateButtonClicked(Map<String, FormFieldValue> values);

        /**
         * Saves the contact consent; the screen closes on success.
         */
        void acceptSchoolContact();

        void onContentErrorRetryButtonClicked();
    }
}
