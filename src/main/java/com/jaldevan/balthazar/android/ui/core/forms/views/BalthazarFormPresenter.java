/*
 * Builds one form step for the view and keeps it consistent as answers change. setFormFieldList
 * fills each field's value from the shared values map or the field's member value, shows fields
 * whose display condition holds, and records per-field validation. It then runs the dependency
 * refresh for every field. Each value change is written into the caller's map, every conditional
 * field is re-evaluated so its row is inserted at a position matching step order or removed, and
 * whole-form validity is recomputed. displayedFormFieldList mirrors the view's row order, so every
 * add and remove updates both together. setFormFieldList must run before onFieldValueChanged,
 * which walks the step list and the values map.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.form.FormDisplayCondition;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.form.FormFieldType;
import com.jaldevan.balthazar.android.core.model.form.FormFieldValidationState;
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueBooleanThreeStates;
import com.jaldevan.balthazar.android.core.model.form.values.select.FormFieldValueSingleSelect;
import com.jaldevan.balthazar.android.core.utils.FormUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BalthazarFormPresenter extends BasePresenter<BalthazarFormMvp.IBalthazarFormView> implements BalthazarFormMvp.IBalthazarFormPresenter {

    private static final String FIELD_CURRENT_DEGREE = "currentDegree";
    /**
     * Option value of the currentDegree field that isCurrentDegreeCollege compares against,
     * ignoring case.
     */
    private static final String VALUE_CURRENT_DEGREE_COLLEGE = "5832cd2e655165f324c1c0f7";

    private List<FormField> stepFieldList;
    /**
     * Same order as the view's rows; its indexes are the positions passed to view.removeItem and
     * to insertion calls.
     */
    private List<FormField> displayedFormFieldList;
    /**
     * Locked fields plus displayed fields, sent with option fetch requests; conditional inserts
     * and removals are mirrored here too.
     */
    private List<FormField> allFormFieldList = new ArrayList<>();
    private List<MediaWithFile> stepMedialList;
    private Map<String, FormFieldValue> currentFormFieldValues;
    /**
     * Keyed by field name; a missing entry counts as invalid in refreshFormValidity.
     */
    private Map<String, FormFieldValidationState> fieldValidity = new HashMap<>();
    /**
     * Set to true once a field has lost focus; only after that do value changes push error state
     * to the view.
     */
    private Map<String, Boolean> fieldFirstFocus = new HashMap<>();
    /**
     * Last validity reported to the view, used to skip notifications when nothing changed.
     */
    private boolean isFormValid = false;

    private final ILoginDatasource loginDataSource;

    public BalthazarFormPresenter(ILoginDatasource loginDataSource) {
        this.loginDataSource = loginDataSource;
    }

    @Override
    public void setFormFieldList(List<FormField> stepFieldList, @NonNull Map<String, FormFieldValue> currentFormFieldValues, List<MediaWithFile> stepMedialList) {
        // Clears the previous step's rows; on the first call there is no list and nothing to
        // remove.
        if (this.displayedFormFieldList != null && this.displayedFormFieldList.size() > 0) {
            view.removeAllItems();
        }
        this.stepFieldList = stepFieldList;
        this.stepMedialList = stepMedialList;
        this.currentFormFieldValues = currentFormFieldValues;
        this.displayedFormFieldList = new ArrayList<>();
        fieldValidity.clear();

        if (stepFieldList != null) {
            for (int i = 0, s = stepFieldList.size(); i < s; i++) {
                FormField formField = stepFieldList.get(i);
                String fieldName = formField.name();
                FormFieldValue value = currentFormFieldValues.get(fieldName);
                if (value == null) {
                    value = formField.memberValue();
                }
                // A stored FALSE acceptance is shown as UNKNOWN so the question starts unanswered;
                // only the displayed and validated value changes here, not the map.
                if ("schoolContactAcceptance".equalsIgnoreCase(fieldName)
                        && value instanceof FormFieldValueBooleanThreeStates
                        && value.value() == BooleanThreeState.FALSE) {
                    value = FormFieldValueBooleanThreeStates.create(BooleanThreeState.UNKNOWN);
                }
                FormDisplayCondition displayCondition = formField.displayCondition();
                // Visibility here uses the map as passed, so fields revealed only by default
                // member values are added by the second pass.
                if (displayCondition == null
                        || FormUtils.validateCondition(currentFormFieldValues, displayCondition)) {
                    addFieldForDisplay(currentFormFieldValues, stepMedialList, formField, value, -1);
                }

                // Validity is recorded even for hidden fields, but refreshFormValidity only reads
                // it for displayed ones.
                fieldValidity.put(fieldName, FormUtils.validateField(formField, value));
            }

            // The second pass writes each value into the map and re-evaluates all conditional
            // fields, so fields that depend on defaults now appear at their step-order position.
            for (int i = 0, s = stepFieldList.size(); i < s; i++) {
                FormField formField = stepFieldList.get(i);
                String fieldName = formField.name();
                FormFieldValue value = currentFormFieldValues.get(fieldName);
                if (value == null) {
                    value = formField.memberValue();
                }
                refreshFieldsAfterValueChanged(formField, value);

                // Fields whose options come from the API are validated as if empty
                if (formField.isFetchApiCall()) {
                    // This overrides the first-pass result, so a stored value does not count until
                    // a new one arrives through onFieldValueChanged.
                    fieldValidity.put(fieldName, FormUtils.validateField(formField, null));
                }
            }
            // Forced so the view always receives the initial state, even when it equals the stored
            // flag.
            refreshFormValidity(true);
        }
        this.allFormFieldList.addAll(displayedFormFieldList);
    }

    @Override
    public void setFormFieldList(List<FormField> stepFieldList, Map<String, FormFieldValue> currentFormFieldValues, List<MediaWithFile> stepMedialList, List<FormField> lockedFieldList) {
        // Locked fields are added first so they precede the displayed fields in fetch requests.
        allFormFieldList.addAll(lockedFieldList);
        setFormFieldList(stepFieldList, currentFormFieldValues, stepMedialList);
    }

    @Override
    public void setLockedStepFormFieldList(List<FormField> stepFormFieldList) {
        allFormFieldList.addAll(stepFormFieldList);
    }

    /**
     * insertionPosition -1 appends; any other value inserts at that display index in both the view
     * and displayedFormFieldList.
     */
    private void addFieldForDisplay(@NonNull Map<String, FormFieldValue> currentFormFieldValues, List<MediaWithFile> mediaList, FormField formField, FormFieldValue formFieldValue, int insertionPosition) {
        if (FormFieldType.SELECT.equals(formField.type())) {
            List<FormFieldOption> displayedOptions = new ArrayList<>();
            List<FormFieldOption> options = formField.options();
            // A SELECT row is considered only when its options list is non-null; options are kept
            // when they have no condition or their condition holds.
            if (options != null) {
                for (int os = 0; os < options.size(); os++) {
                    FormFieldOption option = options.get(os);
                    FormDisplayCondition optionCondition = option.displayCondition();
                    if (optionCondition != null) {
                        if (FormUtils.validateCondition(currentFormFieldValues, optionCondition)) {
                            displayedOptions.add(option);
                        }
                    } else {
                        displayedOptions.add(option);
                    }
                }
                if (formField.randomOrder()) {
                    Collections.shuffle(displayedOptions);
                }
                // A select field with no visible option is skipped unless its options are fetched
                // from the API, and a skipped field never counts toward form validity.
                if (!displayedOptions.isEmpty() || formField.isFetchApiCall()) {
                    if (insertionPosition >= 0) {
                        view.addSelectItem(formField, formFieldValue, displayedOptions, mediaList, insertionPosition);
                        displayedFormFieldList.add(insertionPosition, formField);
                    } else {
                        view.addSelectItem(formField, formFieldValue, displayedOptions, mediaList);
                        displayedFormFieldList.add(formField);
                    }
                }
            }
        } else {
            if (insertionPosition >= 0) {
                view.addItem(formField, formFieldValue, mediaList, insertionPosition);
                displayedFormFieldList.add(insertionPosition, formField);
            } else {
                view.addItem(formField, formFieldValue, mediaList);
                displayedFormFieldList.add(formField);
            }
        }
    }

    @Override
    public void onFieldValueChanged(FormField formField, FormFieldValue formFieldValue) {
        // Validation is stored before the refresh, which may remove it again if the field becomes
        // hidden.
        FormFieldValidationState fieldValidationState = FormUtils.validateField(formField, formFieldValue);
        fieldValidity.put(formField.name(), fieldValidationState);

        if ("schoolContactAcceptance".equalsIgnoreCase(formField.name())
                && formFieldValue != null
                && formFieldValue.value() instanceof BooleanThreeState) {
            // The view gets the acceptance state together with whether the current degree matches
            // the college value.
            view.onSchoolContactAcceptanceChanged(formFieldValue.value() == BooleanThreeState.TRUE, isCurrentDegreeCollege());
        }

        Boolean hasFirstFocus = fieldFirstFocus.get(formField.name());
        // Errors are shown only after the user has left the field once, so untouched fields stay
        // quiet.
        if (hasFirstFocus != null && hasFirstFocus) {
            dispatchErrorStateToView(formField, fieldValidationState);
        }

        refreshFieldsAfterValueChanged(formField, formFieldValue);

        // Changes to these two fields always notify the view, even when overall validity is
        // unchanged.
        if ("seekSchool".equalsIgnoreCase(formField.name()) || "displayName".equalsIgnoreCase(formField.name())) {
            refreshFormValidity(true);
        } else {
            refreshFormValidity(false);
        }
    }

    private void refreshFieldsAfterValueChanged(FormField changedFormField, FormFieldValue formFieldValue) {

        // The new value goes into the shared map first so display conditions below see it.
        currentFormFieldValues.put(changedFormField.name(), formFieldValue);

        // position is the step index of the field being examined, used to find its display slot.
        int position = 0;
        for (FormField formField : stepFieldList) {

            FormDisplayCondition condition = formField.displayCondition();

            // Fields without a condition are never added or removed here.
            if (condition != null) {
                boolean displayConditionOK = FormUtils.validateCondition(currentFormFieldValues, formField.displayCondition());
                int displayedFieldPosition = getDisplayedFieldPosition(formField.name(), condition);
                if (displayConditionOK) {
                    if (displayedFieldPosition == -1) {
                        FormFieldValue value = currentFormFieldValues.get(formField.name());
                        if (value == null) {
                            value = formField.memberValue();
                        }
                        // Example: step [A, B, C] with A shown at 0 and C at 1; B becomes visible
                        // at step index 1, findPositionForInsertion(1) finds A at 0 and returns 1,
                        // so B is inserted between A and C.
                        addFieldForDisplay(currentFormFieldValues, stepMedialList, formField, value, findPositionForInsertion(position));
                        allFormFieldList.add(formField);
                    }
                } else {
                    if (displayedFieldPosition >= 0) {
                        // The same index removes the entry from the list and the row from the
                        // view, and the field's value and validity are dropped so a hidden field
                        // neither counts nor keeps its answer.
                        displayedFormFieldList.remove(displayedFieldPosition);
                        allFormFieldList.remove(formField);
                        view.removeItem(displayedFieldPosition);
                        if (currentFormFieldValues != null) {
                            currentFormFieldValues.remove(formField.name());
                        }
                        fieldValidity.remove(formField.name());
                    }
                }
            }
            position++;
        }
    }

    /**
     * Looks back for the nearest earlier step field that is displayed and returns its display
     * position plus one. With no displayed predecessor the result is 0. The result is a display
     * position.
     */
    private int findPositionForInsertion(int previousIndex) {
        int index = 0;
        // Walks backward through step indexes below previousIndex; with previousIndex 0 the loop
        // does not run.
        for (int i = previousIndex; i > 0; i--) {
            FormField previousFormField = stepFieldList.get(i - 1);
            int displayedPosition = getDisplayedFieldPosition(previousFormField.name(), previousFormField.displayCondition());
            if (displayedPosition >= 0) {
                index = displayedPosition + 1;
                break;
            }
        }
        return index;
    }

    private int getDisplayedFieldPosition(String name, FormDisplayCondition condition) {
        int position = -1;
        for (int i = 0; i < displayedFormFieldList.size(); i++) {

            FormField currentField = displayedFormFieldList.get(i);
            // Matches on name ignoring case and on the same condition instance, so same-named
            // fields with different conditions are tracked separately.
            if (name.equalsIgnoreCase(currentField.name()) && currentField.displayCondition() == condition) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onFieldFocusChange(FormField formField, boolean hasFocus) {
        if (!hasFocus) {
            // Leaving the field arms error display; a field with no recorded validity is shown as
            // an error.
            fieldFirstFocus.put(formField.name(), true);
            FormFieldValidationState fieldValidationState = fieldValidity.get(formField.name());
            dispatchErrorStateToView(formField, fieldValidationState);
        }
    }

    @Override
    public void onFieldOptionSelected(FormField field, FormFieldValue fieldValue, String optionValue) {
        if (FormFieldType.SELECT.equals(field.type())) {
            FormFieldOption option = null;
            List<FormFieldOption> options = field.options();
            if (options != null) {
                for (int os = 0; os < options.size(); os++) {
                    FormFieldOption optionF = options.get(os);
                    // optionValue must not be null, since equals is called on it.
                    if (optionValue.equals(optionF.value())) {
                        option = optionF;
                        break;
                    }
                }
            }
            // An option with a sub-field opens sub-field selection; otherwise only single-choice
            // fields notify the view.
            if (option != null && option.subField() != null) {
                view.displaySubfieldSelection(field, fieldValue, option);
            } else {
                if (!field.multiple()) {
                    view.onSelectSingleChoiceSelected(field, fieldValue);
                }
            }
        }
    }

    @Override
    public void refreshFormValidity(boolean forceInvalidateState) {
        if (displayedFormFieldList != null) {
            boolean newFormStateValidity = true;

            for (int i = 0, s = displayedFormFieldList.size(); i < s; i++) {
                FormField field = displayedFormFieldList.get(i);
                FormFieldValidationState fieldValidationState = fieldValidity.get(field.name());
                // A field with no recorded validation state counts as invalid.
                boolean isFieldValid = fieldValidationState == null ? false : fieldValidationState.isValid();
                newFormStateValidity = newFormStateValidity && isFieldValid;
                // Stops at the first invalid field, since the result can no longer become true.
                if (!newFormStateValidity) {
                    break;
                }
            }

            if (forceInvalidateState || isFormValid != newFormStateValidity) {
                isFormValid = newFormStateValidity;
                if (view != null) {
                    view.notifyFormValidityChanged(newFormStateValidity);
                }
            }
        }
    }

    @Override
    public void onFetchApiCallNeeded(FormField field, NetworkCallback<List<FormFieldOption>> networkCallback) {
        // Sends the whole field list and the live values map so the request reflects every answer
        // so far.
        loginDataSource.getProfilingFormOptions(field, allFormFieldList, currentFormFieldValues, networkCallback);
    }

    @Override
    public void onFetchOptionsRetryFailed(FormField field) {
        view.returnToPreviousStepAfterFetchError(field);
    }

    private void dispatchErrorStateToView(FormField field, @Nullable FormFieldValidationState fieldValidationState) {
        // A null state is reported as an error without a message.
        boolean hasError = true;
        String errorMessage = null;
        if (fieldValidationState != null) {
            hasError = !fieldValidationState.isValid();
            errorMessage = fieldValidationState.errorMessage();
        }
        if (view != null) {
            view.setFieldErrorState(field, hasError, errorMessage);
        }
    }

    private boolean isCurrentDegreeCollege() {
        boolean currentDegreeCollege = false;
        if (currentFormFieldValues != null) {
            FormFieldValue formFieldValue = currentFormFieldValues.get(FIELD_CURRENT_DEGREE);
            if (formFieldValue instanceof FormFieldValueSingleSelect && formFieldValue.value() != null) {
                // The selected value's string form is compared to the college constant, ignoring
                // case.
                currentDegreeCollege = VALUE_CURRENT_DEGREE_COLLEGE.equalsIgnoreCase(formFieldValue.value().toString());
            }
        }
        return currentDegreeCollege;
    }

}
