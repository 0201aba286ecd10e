/*
 * Defines the contract between the multi-step form screen and its presenter. The presenter owns
 * the back stack of step values and decides what to show; the view renders the steps, the summary
 * and the button state. The view sends user actions back through the presenter methods, and
 * submitEntireForm hands the final values back to the view.
 */
package com.jaldevan.balthazar.android.ui.core.forms;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormStep;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface FormStepMvp {

    interface IFormStepView extends Mvp.IView {

        /**
         * enteredValues combines the values from all visited steps. When isSingleChoice is true,
         * picking an option moves the form on without the validate button.
         */
        void displayFormStep(String stepName, String stepDescription, FormStep step, List<FormField> fieldList, @NonNull Map<String, FormFieldValue> enteredValues, boolean isSingleChoice, List<MediaWithFile> mediaList, Map<FormStep, List<Pair<String, String>>> summary);

        void notifyCurrentStep(int stepIndex);

        void displayAsFirstStep();

        void displayAsOtherSteps();

        void hideValidateButton();

        void displayValidateButton();

        void skipFormStepLocked(final FormStep formStep);

        /**
         * formValuesBackStack holds one entry per visited step, in visit order. phoneNumber is
         * null unless phone validation was requested.
         */
        void submitEntireForm(Form form, List<FormStepValues> formValuesBackStack, String phoneNumber);

        void displaySummary(Map<FormStep, List<Pair<String, String>>> summary, boolean isSchoolContactAccepted);

        void hideSummaryView(boolean animated);

        /**
         * The presenter fetches the analytics manager through this method each time a view
         * attaches.
         */
        IAnalyticsManager getAnalyticsManager();
    }

    interface IFormStepPresenter extends Mvp.IPresenter<IFormStepView> {

        void onSingleChoiceSelectClicked(FormField formField, FormFieldValue formFieldValue);

        void onValidateStepButtonClicked(Map<String, FormFieldValue> enteredValues);

        void goToNextStep();

        boolean handleBackToPreviousStep();

        /**
         * steps are the steps listed in the summary; the presenter pops one visited step for each
         * step after the target.
         */
        void returnToStepFromSummary(Set<FormStep> steps, FormStep step);

        void returnToPreviousStepAfterFetchError(FormField formField);

        void setNeedPhoneValidation(boolean needPhoneNumberValidation);
    }
}
