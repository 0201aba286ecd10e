/*
 * Drives a multi-step form with a back stack of FormStepValues, one per visited step, where the
 * last entry is the current step. Each advance asks FormUtils for the next step using every value
 * entered so far, pushes that step and renders it through the view. When there is no next step,
 * the first call shows a summary and the second submits the whole stack. Going back pops the
 * current step plus any locked steps beneath it. Returning from the summary pops several steps but
 * remembers their values so their fields stay filled. Only the form, the media and the back stack
 * are parcelled; the flags, the summary and the remembered values start empty after a restore.
 */
package com.jaldevan.balthazar.android.ui.core.forms;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldTemplate;
import com.jaldevan.balthazar.android.core.model.form.FormFieldType;
import com.jaldevan.balthazar.android.core.model.form.FormStep;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString;
import com.jaldevan.balthazar.android.core.utils.FormUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class FormStepPresenter extends BasePresenter<FormStepMvp.IFormStepView> implements FormStepMvp.IFormStepPresenter, Parcelable {

    private final Form form;
    private final List<MediaWithFile> mediaList;
    /**
     * Once a view has attached, this list is never empty, and getCurrentFormValues depends on
     * that.
     */
    private final List<FormStepValues> formValuesBackStack;
    /**
     * A LinkedHashMap keeps the summary steps in back-stack order.
     */
    private Map<FormStep, List<Pair<String, String>>> summary = new LinkedHashMap<>();

    private IAnalyticsManager analyticsManager;

    private boolean isSchoolContactAccepted; //did user accept or not school contact
    private boolean isSummaryDisplayed; // True if summary is being displayed, false otherwise
    private boolean needPhoneNumberValidation; //true if phone number field needs to validate SMS

    /**
     * Filled by returnToStepFromSummary and cleared only at its start. While it is not empty,
     * doDisplayStep merges these values into the displayed ones.
     */
    private Map<String, FormStepValues> formStepValuesPopped = new HashMap<String, FormStepValues>(); //when returning from summary, remember popped values by step name

    /**
     * Set once, to the first displayed step that is not locked. Steps matching it by name get
     * first-step styling.
     */
    private FormStep firstStepNotLocked = null;

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    protected FormStepPresenter(Parcel in) {
        form = (Form) in.readValue(Form.getFormClassLoader());
        mediaList = in.createTypedArrayList(MediaWithFile.getClassLoader());
        formValuesBackStack = in.createTypedArrayList(FormStepValues.CREATOR);
    }

    public FormStepPresenter(Form form, List<MediaWithFile> mediaList) {
        this.form = form;
        this.mediaList = mediaList;
        this.formValuesBackStack = new ArrayList<>();
    }

    @Override
    public void attachView(FormStepMvp.IFormStepView view) {
        // The parent class stores the view in this.view. The analytics manager must be fetched
        // before displaying, because doDisplayStep sends a page event through it.
        super.attachView(view);
        this.analyticsManager = this.view.getAnalyticsManager();
        displayCurrentFormStep();
    }

    @Override
    public void detachView() {
        super.detachView();
        this.analyticsManager = null;
    }

    @Override
    public void onSingleChoiceSelectClicked(FormField formField, FormFieldValue formFieldValue) {
        // Clicks are acted on only when the current step has exactly this one field. The value is
        // added to the step's existing values without clearing them, and the form then advances.
        FormStepValues formStepValues = getCurrentFormValues();
        List<FormField> fields = formStepValues.getStep().fieldList();
        // Only treat this click if this is a single choice field
        if (fields == null || fields.size() != 1 || !formField.equals(fields.get(0))) {
            return;
        }
        // Save entered values
        Map<String, FormFieldValue> enteredValues = new HashMap<>();
        enteredValues.put(formField.name(), formFieldValue);
        formStepValues.addValues(enteredValues);
        goToNextStep();
    }

    @Override
    public void onValidateStepButtonClicked(Map<String, FormFieldValue> enteredValues) {
        FormStepValues formStepValues = getCurrentFormValues();
        // Clearing first means fields the user emptied do not keep the values from an earlier
        // visit to this step.
        formStepValues.removeValues();
        formStepValues.addValues(enteredValues);

        FormStep formStep = formStepValues.getStep();
        // Both branches advance; the validation result only decides whether a warning is logged.
        boolean isStepValid = FormUtils.validateCurrentStep(formStep.fieldList(), enteredValues);
        if (isStepValid) {
            goToNextStep();
        } else {
            // non localized error
            Timber.w("Step not valid ??? =" + formStep.name());
            goToNextStep();
        }
    }

    @Override
    public boolean handleBackToPreviousStep() {
        // Hide SummaryView if it is displayed
        if (isSummaryDisplayed) {
            this.view.hideSummaryView(true);
            this.isSummaryDisplayed = false;
        } else if (popFormStepValues()) {
            // Previous values poped, display current (previous) step
            displayCurrentFormStep();
        } else { // Back press not handled by presenter
            return false;
        }
        return true;
    }

    /**
     * Does nothing without an analytics manager. It reports the step on top of the stack, so
     * goToNextStep must call it before pushing the next step.
     */
    private void trackValidateStep() {
        if (analyticsManager == null) {
            return;
        }
        FormStepValues formStepValues = getCurrentFormValues();
        FormStep formStep = formStepValues.getStep();
        if (formStep != null) {
            AnalyticsUtils.trackValidateProfilingStep(analyticsManager, formStep);
        }
    }

    private void displayCurrentFormStep() {
        // If the back stack is empty, we add the first step
        if (this.formValuesBackStack.size() == 0) {
            FormStepValues formStepValues = new FormStepValues(this.form.stepList()
                    .get(0));
            pushFormStepValues(formStepValues);
        }
        FormStepValues formStepValues = getCurrentFormValues();
        FormStep formStep = formStepValues.getStep();
        doDisplayStep(formStep);
    }

    private void doDisplayStep(final FormStep formStep) {
        Map<String, FormFieldValue> enteredValues = new HashMap<>();
        //when returning from summary, merge popped values with the values remaining in the back stack
        if (formStepValuesPopped.isEmpty()) {
            enteredValues = getEnteredValues();
        } else {
            for (FormStepValues fsv : formStepValuesPopped.values()) {
                enteredValues.putAll(fsv.getValues());
            }
            int stackSize = formValuesBackStack.size();
            for (int i = 0; i < stackSize; i++) {
                enteredValues.putAll(formValuesBackStack.get(i).getValues());
            }
        }

        // Check if the step has only one field which is a single choice select
        boolean isSingleChoice = false;
        List<FormField> fields = formStep.fieldList();
        if (fields != null && fields.size() == 1) {
            FormField formField = fields.get(0);
            // A step counts as single choice when its only field is a non-multiple SELECT with the
            // DEFAULT, WITH_SUBFIELDS or GRID template. Such steps hide the validate button and
            // advance through onSingleChoiceSelectClicked instead.
            EnumSet<FormFieldTemplate> validSelectFieldTemplateSet = EnumSet.of(FormFieldTemplate.DEFAULT, FormFieldTemplate.WITH_SUBFIELDS);
            isSingleChoice = (FormFieldType.SELECT.equals(formField.type()) && validSelectFieldTemplateSet.contains(formField.template()) && !formField.multiple());
            // A non multiple Grid (matrice) select is also a single choice
            if (FormFieldType.SELECT.equals(formField.type()) && FormFieldTemplate.GRID == formField.template() && !formField.multiple()) {
                isSingleChoice = true;
            }
        }

        //update summary
        buildSummary();

        // Display or hide validate button
        if (isSingleChoice) {
            this.view.hideValidateButton();
        } else {
            this.view.displayValidateButton();
        }

        this.view.displayFormStep(formStep.name(), formStep.title(), formStep, fields, enteredValues, isSingleChoice, this.mediaList, summary);
        this.view.notifyCurrentStep(formStep.getStepIndex());
        // Locked steps are skipped. For example, if step 0 is locked and step 1 is not, step 1
        // becomes the one styled as first.
        if (this.firstStepNotLocked == null && !formStep.isReallyLocked()) {
            this.firstStepNotLocked = formStep;
        }
        if (formStep.name() != null && this.firstStepNotLocked != null && formStep.name().equals(this.firstStepNotLocked.name())) {
            this.view.displayAsFirstStep();
        } else {
            this.view.displayAsOtherSteps();
        }


        // Track this step display
        if (!formStep.isReallyLocked()) {
            // Locked steps are not reported as page views.
            analyticsManager.sendPage(AnalyticsPage.PROFILE_STEP, formStep.name());
        }
    }

    @Override
    public void goToNextStep() {
        // Track validate step
        trackValidateStep();

        // Add a new step to display in the back stack
        FormStep nextStep = getNextStep();
        // The next step gets a new, empty values entry on top of the stack; its values are filled
        // in when it is validated.
        if (nextStep != null) {
            FormStepValues formStepValues = new FormStepValues(nextStep);
            pushFormStepValues(formStepValues);

            // Display the step
            displayCurrentFormStep();
        } else { // No more step. End of the form
            String phoneNumber = null;
            // The phone value is read only from the current (last) step, under the PHONE type's
            // API value as key. It is an empty string if that value is missing or not a string.
            if (this.needPhoneNumberValidation) {
                phoneNumber = getPhoneFieldNumber();
            }

            // If the summary is not yet displayed, we display it in the view
            if (!this.isSummaryDisplayed) {
                // The summary is rebuilt before being shown so it reflects the latest validated
                // values.
                buildSummary();
                this.isSummaryDisplayed = true;
                this.view.displaySummary(summary, this.isSchoolContactAccepted);
            } else { // Else, the form is validated and we call submit in the view
                // The whole back stack is handed over, locked steps included.
                this.view.submitEntireForm(this.form, formValuesBackStack, phoneNumber);
            }
        }
    }

    @Override
    public void returnToStepFromSummary(Set<FormStep> currentFormStepSet, FormStep stepToReturnTo) {
        FormStepValues fsvToRemember;
        formStepValuesPopped.clear();
        List<FormStep> currentFormStepList = new ArrayList<>(currentFormStepSet);
        Collections.reverse(currentFormStepList);
        for (FormStep stepInCurrentSet : currentFormStepList) {
            if (stepInCurrentSet.name() == null) {
                continue;
            }
            //stop once the step to return to is reached
            if (stepInCurrentSet.name().equalsIgnoreCase(stepToReturnTo.name())) {
                break;
            } else {
                //remember the values of the step being popped (not when only one is left)
                if (formValuesBackStack.size() > 1) {
                    fsvToRemember = formValuesBackStack.get(this.formValuesBackStack.size() - 1);
                    formStepValuesPopped.put(stepInCurrentSet.name(), fsvToRemember);
                }
                popFormStepValues();
            }
        }
        // Update boolean
        isSummaryDisplayed = false;
        //and display the step to return to
        doDisplayStep(stepToReturnTo);
        // Step index 0 always gets first-step styling here, even if firstStepNotLocked points to
        // another step.
        if (stepToReturnTo != null && stepToReturnTo.getStepIndex() == 0) {
            if (this.view != null) {
                this.view.displayAsFirstStep();
            }
        }
    }

    @Override
    public void returnToPreviousStepAfterFetchError(FormField formField) {
        // The field is ignored; this behaves exactly like a back press.
        handleBackToPreviousStep();
    }

    @Override
    public void setNeedPhoneValidation(boolean needPhoneValidation) {
        this.needPhoneNumberValidation = needPhoneValidation;
    }

    private String getPhoneFieldNumber() {
        FormStepValues formStepValues = getCurrentFormValues();
        String phoneNumber = "";
        Object value = formStepValues.getValue(FormFieldType.PHONE.apiValue());
        if (value instanceof FormFieldValueString) {
            phoneNumber = ((FormFieldValueString) value).value();
        }
        return phoneNumber;
    }

    /**
     * Both branches return the last element. An empty stack throws IndexOutOfBoundsException.
     */
    private FormStepValues getCurrentFormValues() {
        FormStepValues fsv;
        if (this.formValuesBackStack.size() > 1) {
            fsv = this.formValuesBackStack.get(this.formValuesBackStack.size() - 1);
        } else {
            fsv = this.formValuesBackStack.get(0);
        }
        return fsv;
    }

    private void pushFormStepValues(FormStepValues stepValues) {
        this.formValuesBackStack.add(stepValues);
    }

    /**
     * A pop happens only while at least two unlocked steps remain, so the first unlocked step is
     * never popped. For example, the stack [L0, U1, L2, U3] (L = locked) has two unlocked steps:
     * U3 is removed, then L2, and the stack becomes [L0, U1]. With a single entry, first-step
     * styling is applied and false is returned.
     */
    private boolean popFormStepValues() {
        // if there are step with information in back stack left previous step can be displayed
        if (countFormStepUnlockedRemainingInBackStack() > 1) {
            // Remove the current step, then the locked steps before it
            this.formValuesBackStack.remove(this.formValuesBackStack.size() - 1);
            try {
                popUntilFirstStepUnlocked(this.formValuesBackStack.size() - 1);
            } catch (Exception e) {
                Timber.e("Could not find previous step not locked when poping values");
            }
        } else if (this.formValuesBackStack.size() == 1) {
            this.view.displayAsFirstStep();
            return false;
        } else {
            return false;
        }
        return !this.formValuesBackStack.isEmpty();
    }

    private int countFormStepUnlockedRemainingInBackStack() {
        int countFsvUnlocked = 0;
        // we count the number of formStepValues remaining w/ not locked steped
        for (FormStepValues fsv : this.formValuesBackStack) {
            if (!fsv.getStep().isReallyLocked()) {
                countFsvUnlocked++;
            }
        }
        return countFsvUnlocked;
    }

    /**
     * Removes locked entries downward from index i and stops at the first unlocked one or at the
     * bottom of the stack.
     */
    private void popUntilFirstStepUnlocked(int i) {
        while (i >= 0) {
            if (this.formValuesBackStack.get(i).getStep().isReallyLocked()) {
                this.formValuesBackStack.remove(i);
                i--;
            } else {
                break;
            }
        }
    }

    private FormStep getNextStep() {
        FormStepValues formStepValues = getCurrentFormValues();
        FormStep formStep = formStepValues.getStep();
        Map<String, FormFieldValue> enteredValues = getEnteredValues();
        // FormUtils receives the values of every visited step, so earlier answers can decide which
        // step comes next.
        return FormUtils.getNextStep(this.form.stepList(), formStep, enteredValues);
    }

    @NonNull
    private Map<String, FormFieldValue> getEnteredValues() {
        // we reduce all formStepValues into one
        Map<String, FormFieldValue> enteredValues = new HashMap<>();
        for (int i = 0, n = formValuesBackStack.size(); i < n; i++) {
            enteredValues.putAll(formValuesBackStack.get(i).getValues());
        }
        return enteredValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor.
        dest.writeValue(this.form);
        dest.writeTypedList(this.mediaList);
        dest.writeTypedList(this.formValuesBackStack);
    }

    public static final Creator<FormStepPresenter> CREATOR = new Creator<FormStepPresenter>() {
        @Override
        public FormStepPresenter createFromParcel(Parcel in) {
            return new FormStepPresenter(in);
        }

        @Override
        public FormStepPresenter[] newArray(int size) {
            return new FormStepPresenter[size];
        }
    };

    /**
     * Rebuilt from scratch on every call, from the entries currently on the back stack. It also
     * refreshes isSchoolContactAccepted.
     */
    private void buildSummary() {
        this.summary.clear();
        //locked steps are skipped by addStepValuesToSummary
        for (FormStepValues formStepValue : formValuesBackStack) {

            addStepValuesToSummary(formStepValue.getStep(), formStepValue);
        }
    }

    private void addStepValuesToSummary(FormStep step, FormStepValues formStepValues) {
        if (!step.isReallyLocked()) {
            List<Pair<String, String>> summaryList = new ArrayList<>();
            for (Map.Entry<String, FormFieldValue> entry : formStepValues.getValues().entrySet()) {
                Pair<String, String> pair = getLabelsForField(step, entry.getKey(), entry.getValue());
                if (pair != null) {
                    summaryList.add(pair);

                    // The flag changes only when this key produces a label pair; the match against
                    // "true" ignores case.
                    if ("schoolContactAcceptance".equalsIgnoreCase(entry.getKey())) {
                        isSchoolContactAccepted = Boolean.TRUE.toString().equalsIgnoreCase(pair.second);
                    }
                }
            }
            summary.put(step, summaryList);
        }
    }

    /**
     * Returns the label and display value of the first field whose name matches the key (ignoring
     * case) and has both non-empty. Returns null otherwise, which leaves the entry out of the
     * summary.
     */
    private Pair<String, String> getLabelsForField(FormStep step, String key, FormFieldValue formFieldValue) {
        // Skip empty keys
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        List<FormField> fields = step.fieldList();
        for (FormField field : fields) {
            if (field.name()
                    .equalsIgnoreCase(key)) {
                String fieldName = field.label();
                String value = FormUtils.getValueAsLabelForField(field, formFieldValue);
                if (!TextUtils.isEmpty(fieldName) && !TextUtils.isEmpty(value)) {
                    return new Pair<>(fieldName, value);
                }
            }
        }
        return null;
    }

}
