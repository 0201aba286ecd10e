/*
 * Validates, converts and labels the values a user enters in multi-step dynamic forms, and sends
 * pending offline form and progression data to the server. Display conditions checked by
 * validateCondition decide which fields validateCurrentStep checks and which step getNextStep
 * returns, while validateField and its date and phone helpers build the state of each field.
 * Entered values go step by step through convertFormStepValuesForWs and convertFormFieldValueForWs
 * into one flat name-to-object map, which resetFormFieldValuesNotEntered can fill with empty
 * placeholders for the fields listed by getAllFormFields. The synchronization methods read pending
 * items from IDynamicContentManager, submit them through NetworkManager and delete them from
 * storage only after a success callback. The class also holds the string keys used for form fields
 * and profile entries.
 */
package com.jaldevan.balthazar.android.core.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jaldevan.balthazar.android.core.datasources.MultiProgressionCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiPostFormSelectWithSubFields;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.form.ConditionOperator;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.FormDisplayCondition;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.form.FormFieldTemplate;
import com.jaldevan.balthazar.android.core.model.form.FormFieldType;
import com.jaldevan.balthazar.android.core.model.form.FormFieldValidation;
import com.jaldevan.balthazar.android.core.model.form.FormFieldValidationState;
import com.jaldevan.balthazar.android.core.model.form.FormHiddenField;
import com.jaldevan.balthazar.android.core.model.form.FormStep;
import com.jaldevan.balthazar.android.core.model.form.FormSubFieldOption;
import com.jaldevan.balthazar.android.core.model.form.FormToSynchronize;
import com.jaldevan.balthazar.android.core.model.form.FormType;
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueBoolean;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueBooleanThreeStates;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString;
import com.jaldevan.balthazar.android.core.model.form.values.select.FormFieldValueMultipleSelect;
import com.jaldevan.balthazar.android.core.model.form.values.select.FormFieldValueSingleSelect;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Static-only helper with no state: every method works on the forms, value maps, users and
 * managers passed to it.
 */
public class FormUtils {

    /**
     * Returns true only when the list is non-empty and every field whose display condition passes
     * validates. It stops at the first invalid field, and fields hidden by their condition are
     * skipped, so a required but hidden field never blocks the step. A null or empty list returns
     * false.
     */
    public static boolean validateCurrentStep(@NonNull List<FormField> fields, Map<String, FormFieldValue> valuesMap) {
        if (fields != null && !fields.isEmpty()) {
            boolean isValid = true;

            for (int i = 0; i < fields.size(); i++) {
                FormField field = fields.get(i);
                //Check condition if needed
                boolean displayCondition = true;
                FormDisplayCondition fieldDisplayCondition = field.displayCondition();
                if (fieldDisplayCondition != null) {
                    // The condition is checked against the same values map, so answers given
                    // earlier on this step can show or hide later fields.
                    displayCondition =  FormUtils.validateCondition(valuesMap, fieldDisplayCondition);
                }

                if (displayCondition) {
                    // A field with no entry in the map is passed as null, which validateField
                    // treats as valid only when the field is not required.
                    final FormFieldValidationState validationStateData = validateField(field, valuesMap.get(field.name()));

                    final boolean isFieldValid = validationStateData == null ? false : validationStateData.isValid();
                    isValid = isValid && isFieldValid;

                    if (!isValid) {
                        return isValid;
                    }
                }
            }

            return isValid;
        }

        return false;
    }

    /**
     * Field names used as keys in form value maps and user profile entries. Signup sends the email
     * under "identifier", while the profile edit form uses "email".
     */
    public static final String SIGNUP_FORM_FIELD_EMAIL = "identifier";
    public static final String SIGNUP_FORM_FIELD_EMAIL_FOR_EDIT = "email";
    public static final String SIGNUP_FORM_FIELD_PASSWORD = "password";
    public static final String SIGNUP_FORM_FIELD_FIRSTNAME = "firstname";
    public static final String SIGNUP_FORM_FIELD_LASTNAME = "lastname";
    public static final String SIGNUP_FORM_FIELD_BIRHDATE = "birthdate";

    public static final String PROFILING_FORM_BAC_TYPE_PRE_2021 = "lv1";
    public static final String PROFLING_FORM_FIELD_BRANCH = "branch";
    public static final String PROFLING_FORM_FIELD_MAJOR = "major";
    public static final String PROFLING_FORM_FIELD_MINOR = "minor";
    public static final String PROFLING_FORM_FIELD_SPECIALITY = "specialty";
    public static final String PROFLING_FORM_FIELD_GENDER = "gender";
    /**
     * Holds the same string as the next constant; getLevelOfEducationValue looks up the profile
     * with this one.
     */
    public static final String PROFLING_FORM_LEVEL_OF_EDUCATION = "levelOfEducation";
    public static final String PROFLING_FORM_FIELD_LEVEL_OF_EDUCATION = "levelOfEducation";
    public static final String PROFLING_FORM_FIELD_LANGUAGE_CHOICE = "languageChoice";
    public static final String PROFLING_FORM_FIELD_COUNTRY = "country";
    public static final String PROFLING_FORM_FIELD_ZIP_CODE = "zip";
    public static final String PROFILING_FORM_ID_KEY = "profilingId";
    /**
     * Holds the same string as the next constant.
     */
    public static final String PROFLING_FORM_CURRENT_DEGREE = "currentDegree";
    public static final String PROFLING_FORM_FIELD_CURRENT_DEGREE = "currentDegree";
    public static final String PROFLING_FORM_FIELD_OBTAINED_DEGREE = "obtainedDegree";
    public static final String PROFLING_FORM_FIELD_WISHED_DOMAINS = "wishedDomain";
    public static final String PROFLING_FORM_FIELD_OPTIONAL_TEACHING = "optionalTeaching";
    public static final String PROFLING_FORM_FIELD_PHONE = "phone";

    public static final String PROFILING_FORM_COACHING_OBJECTIVE = "objective";
    public static final String PROFLING_FORM_STEP_SCHOOL_INSTITUT = "schoolInstitutStep";
    public static final String PROFLING_FORM_SCHOOL_INSTITUT = "schoolInstitut";
    public static final String PROFLING_FORM_STEP_SEEK_SCHOOL = "seekSchoolStep";
    public static final String PROFLING_FORM_SEEK_SCHOOL = "seekSchool";
    public static final String PROFLING_FORM_SCHOOL_CONTACT_ACCEPTANCE = "schoolContactAcceptance";

    /**
     * Keys used in the values of lead sponsor forms and in related user data.
     */
    public static final String LEAD_SPONSOR_ID_KEY = "sponsor";
    public static final String LEAD_SPONSOR_ENGAGMENT_TYPE_KEY = "type";
    public static final String LEAD_SPONSOR_APPOINTMENTS_KEY = "appointments";
    public static final String LEAD_SPONSOR_SOURCE_KEY = "source";
    public static final String LEAD_SPONSOR_SPONSORINFO_ID_KEY = "id";
    public static final String USER_OTHER_ACCOUNTS = "otherAccounts";

    public static final String MEMBER_FIELD_ASSOCIATED_APP_ID = "associatedAppId";
    public static final String MEMBER_FIELD_ASSOCIATED_APP_CACHED_API_KEY = "associatedAppCachedApiKey";
    public static final String MEMBER_FIELD_LAST_ASSOCIATED_APP_ID = "lastAssociatedAppId";
    public static final String MEMBER_FIELD_USER_ASSOCIATED_APP_ID = "userAssociatedAppId";
    public static final String MEMBER_FIELD_USER_ASSOCIATED_APP_CACHED_API_KEY = "userAssociatedAppCachedApiKey";
    public static final String MEMBER_FIELD_USER_AVATAR_MEDIA_ID = "avatar";
    public static final String MEMBER_FIELD_USER_DISPLAY_NAME = "displayName";

    public static final String PROFILE_PURCHASELY_OFFER_ID = "purchaselyOffer";
    public static final String PROFILE_NOMADPLUS_PLANS = "plans";
    public static final String PROFILE_NOMADPLUS_PURCHASABLE_INAPP = "nomadPlusEnabled";
    public static final String PROFILE_NOMADPLUS_PRODUCT_DETAILS = "productsDetails";
    public static final String PROFILE_USER_THEME = "theme";

    /**
     * Keys for the profile entry that asks the user to fill the profiling form again, and for
     * which step to show.
     */
    public static final String PROFILE_REFRESH_PROFILING_NAME = "refreshProfiling";
    public static final String PROFILE_REFRESH_PROFILING_HTML = "htmlMessage";
    public static final String PROFILE_REFRESH_PROFILING_MANDATORY = "mandatory";
    public static final String PROFILE_REFRESH_PROFILING_STEP = "step";
    public static final String PROFILE_REFRESH_PROFILING_ALL_STEPS = "all";

    /**
     * Result of tryToSynchronizeForms. onError gets the form that failed, but the batch submission
     * there passes null because the whole batch fails together.
     */
    public interface FormSynchronizationCallback {

        void onSuccess();

        void onError(FormToSynchronize formToSynchronize);

    }

    /**
     * Private so the class is used only through its static members.
     */
    private FormUtils() {
    }

    /**
     * Builds the validation state for one field from the runtime type of its value. Null or empty
     * values, empty lists and unknown three-state answers count as valid only when the field is
     * not required. Strings go through regex controls, type checks or phone parsing. Dates are
     * checked against the field's date rules, lists against a maximum count, and value types it
     * does not handle are invalid with an empty message. The result is never null.
     */
    @NonNull
    public static FormFieldValidationState validateField(FormField formField, FormFieldValue formFieldValue) {
        final boolean isRequired = formField.required();
        boolean isFormFieldValid = true;

        // Shared result for a missing or empty value: valid exactly when the field is optional,
        // and it carries the required-field message for the invalid case.
        final FormFieldValidationState invalidData = FormFieldValidationState.create(formField, !isRequired,
                formField.requiredErrorMessage());
        if (formFieldValue == null) {
            return invalidData;
        }

        final Object formFieldValueValue = formFieldValue.value();
        if (formFieldValueValue instanceof String) {
            final String value = (String) formFieldValueValue;

            // An empty string is treated like a missing value, so it fails only for required
            // fields.
            if (TextUtils.isEmpty(value)) {
                return invalidData;
            }

            // A DATE field whose string parses as ISO 8601 gets only the date rules. If parsing
            // fails, the string falls through to the regex and type checks below.
            if (formField.type() == FormFieldType.DATE) {
                Date date = ISO8601DateFormatter.parseISOString(((FormFieldValueString) formFieldValue).value());
                if (date != null) {
                    return getFormFieldValidationStateForDate(formField, date);
                }
            }

            // If control is defined, just check it. We ignore type at this point
            List<FormFieldValidation> validationList = formField.validationList();
            // Each regex must match the whole value, because matches() is used, and the first
            // control that fails gives its own error message. If every control passes, the field
            // stays valid unless the PHONE check below says otherwise.
            if (validationList != null && validationList.size() > 0) {
                FormFieldValidation validation = null;
                for(int i=0; i< validationList.size(); i++){
                    validation = validationList.get(i);
                    Pattern pattern = null;
                    pattern = validation.control();
                    if(pattern != null){
                        // A validation entry with no pattern, for example one that only sets max
                        // or minimumValue, is skipped here.
                        if(!pattern.matcher(value).matches()){
                            return FormFieldValidationState.create(formField, false,
                                    validation.errorMessage());
                        }
                    }
                }

            } else {
                // Without controls only TEXT, SECURE_TEXT and EMAIL get checked. Other types
                // accept any non-empty string here.
                switch (formField.type()) {
                    case TEXT:
                    case SECURE_TEXT:
                        isFormFieldValid = ValidatorUtils.validateNotEmpty(value);
                        break;
                    case EMAIL:
                        isFormFieldValid = ValidatorUtils.validateEmail(value);
                        break;
                    default:
                        break;
                }
            }

            // Applied after the regex or type checks and replaces their result, so a PHONE field
            // is judged only by libphonenumber even when its regex controls passed.
            if (FormFieldType.PHONE.equals(formField.type())) {
                isFormFieldValid = validatePhoneNumber(value);
            }

        } else if (formFieldValueValue instanceof Date) {
            // Date objects are judged by the date rules alone; the required flag is not looked at
            // here.
            return getFormFieldValidationStateForDate(formField, (Date) formFieldValueValue);

        } else if (formFieldValueValue instanceof List) {
            // Lists are checked only for emptiness and, on multiple-choice fields, against the
            // first validation whose max is above zero. For example, with max 3 a list of 4 items
            // fails with that validation's message, and 3 items pass. Otherwise the list falls
            // through as valid.
            List<?> list = (List) formFieldValueValue;
            if (list.isEmpty()) {
                return invalidData;
            }

            List<FormFieldValidation> validationList = formField.validationList();
            if (validationList != null && validationList.size() > 0) {
                int max = 0;
                String errorMessage = "";

                if(formField.multiple()){
                    for(FormFieldValidation possibleValidation : validationList){
                        if(possibleValidation.max() > 0){
                            max = possibleValidation.max();
                            errorMessage = possibleValidation.errorMessage();
                            break;
                        }
                    }

                    if(max > 0){
                        return list.size() > max ? FormFieldValidationState.create(formField, false, errorMessage) :
                                FormFieldValidationState.create(formField, true, "");
                    }
                }
            }
        } else if (formFieldValueValue instanceof Boolean) {
            // Suits consent checkboxes: a required boolean must be true, so a required unchecked
            // box fails with the required message.
            isFormFieldValid = !isRequired || (boolean) formFieldValueValue;
            return FormFieldValidationState.create(formField, isFormFieldValid,
                    formField.requiredErrorMessage());

        } else if (formFieldValueValue instanceof BooleanThreeState) {
            // A required three-state answer passes on TRUE or FALSE and fails only while it is
            // still UNKNOWN.
            isFormFieldValid = !isRequired || (formFieldValueValue != BooleanThreeState.UNKNOWN);
            return FormFieldValidationState.create(formField, isFormFieldValid,
                    formField.requiredErrorMessage());
        } else {
            // Value types not handled above are rejected with an empty error message.
            return FormFieldValidationState.create(formField, false,
                    "");
        }

        // Reached by strings that passed their checks and by lists with no max rule to apply; the
        // message is empty whether or not the phone check failed.
        return FormFieldValidationState.create(formField, isFormFieldValid,
                "");
    }

    /**
     * Applies each validation of the field in order and returns the first failure. A string
     * minimumValue fails any date strictly later than it. A numeric control N fails any date later
     * than now minus N years. With N = 18, a birthdate 10 years ago is later than that limit and
     * fails, while one exactly 18 years ago passes.
     */
    @NonNull
    private static FormFieldValidationState getFormFieldValidationStateForDate(FormField field, Date fieldValueDate) {
        List<FormFieldValidation> validationList = field.validationList();
        if (validationList != null) {
            FormFieldValidation formFieldValidation;
            for (int i = 0; i < validationList.size(); i++) {
                formFieldValidation = validationList.get(i);
                final Object minimumValue = formFieldValidation.minimumValue();
                // A minimumValue that is not an ISO 8601 string is skipped without trying the
                // control.
                if (minimumValue instanceof String) {
                    Date minimumDate = ISO8601DateFormatter.parseISOString((String) minimumValue);
                    if (minimumDate != null && fieldValueDate.after(minimumDate)) {
                        return FormFieldValidationState.create(field, false,
                                formFieldValidation.errorMessage());
                    }

                } else if (formFieldValidation.control() != null) {
                    //We check control member (control should be a number)
                    try {
                        // control() holds a Pattern, so its string form is the pattern source. A
                        // source that is not an integer throws NumberFormatException, which the
                        // catch below swallows, so that rule is skipped.
                        int maxYearsFromNow = Integer.parseInt(String.valueOf(formFieldValidation.control()));
                        if (maxYearsFromNow > 0) {

                            final Date nowDate = new Date();
                            Calendar now = Calendar.getInstance();
                            now.setTime(nowDate);
                            // Going back N years on a calendar keeps leap years right, which a
                            // fixed count of milliseconds would not.
                            now.add(Calendar.YEAR, -maxYearsFromNow);

                            if (fieldValueDate.after(now.getTime())) {
                                return FormFieldValidationState.create(field, false,
                                        formFieldValidation.errorMessage());
                            }
                        }
                    } catch (Exception e) {
                        //Nothing to do
                    }
                }
            }
        }

        return FormFieldValidationState.create(field, true,
                "");
    }

    /**
     * Uses libphonenumber. The device locale's country is the default region, so a number without
     * a + prefix is read as a national number of that country. For example, a French-locale device
     * reads "0612345678" as a French mobile number. Unparseable input is logged and reported as
     * invalid.
     */
    private static boolean validatePhoneNumber(String number) {
        try {
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(number, Locale.getDefault().getCountry());
            return PhoneNumberUtil.getInstance().isValidNumber(phoneNumber);
        } catch (NumberParseException e) {
            Timber.e(e, "Impossible to parse phone number : %s", number);
            return false;
        }
    }

    /**
     * Maps each field name to its FormField or FormHiddenField across all steps. Hidden fields are
     * added last, so a hidden field with the same name as a visible one replaces it in the map.
     * Visible fields that are null or have no name are skipped. A null form gives an empty map.
     */
    public static Map<String, Object> getAllFormFields(Form form) {
        final Map<String, Object> allFormFields = new HashMap<>();
        if (form != null) {
            List<FormStep> formStepList = form.stepList();
            for (FormStep formStep : formStepList) {
                List<FormField> formFieldList = formStep.fieldList();
                for (FormField formField : formFieldList) {
                    if (formField != null && !TextUtils.isEmpty(formField.name())) {
                        allFormFields.put(formField.name(), formField);
                    }
                }
            }

            List<FormHiddenField> hiddenFieldList = form.hiddenFieldList();
            // Hidden fields are not checked for an empty name as visible fields are.
            for (FormHiddenField formHiddenField: hiddenFieldList) {
                allFormFields.put(formHiddenField.name(), formHiddenField);
            }
        }
        return allFormFields;
    }


    /**
     * Returns a copy of enteredFieldValues completed with reset values for the missing fields
     */
    public static Map<String, Object> resetFormFieldValuesNotEntered(Map<String, Object> enteredFieldValues, Map<String, Object> allFormFields) {
        // The copy keeps the caller's entered values untouched; only keys missing from it receive
        // placeholders.
        final Map<String, Object> allFormFieldData = new HashMap<>(enteredFieldValues);
        final Set<String> enteredFieldsKeys = enteredFieldValues.keySet();
        // allFormFieldsKeys is a live key-set view of allFormFields, so the removeAll below also
        // deletes the entered keys from the caller's map. Afterwards that map holds only the
        // fields that were not entered.
        final Set<String> allFormFieldsKeys = allFormFields.keySet();

        Object enteredFieldData;
        Object allFieldData;

        //Retrieve every non-filled field
        allFormFieldsKeys.removeAll(enteredFieldsKeys);
        for (String fieldKey: allFormFieldsKeys) {
            allFieldData = allFormFields.get(fieldKey);
            enteredFieldData = null;
            if (allFieldData instanceof FormField) {
                enteredFieldData = getResetValueForWS((FormField) allFieldData);

            } else if (allFieldData instanceof FormHiddenField) {
                // Hidden fields are reset to an empty string whatever their type. Values that are
                // neither a FormField nor a FormHiddenField get no entry.
                enteredFieldData = "";
            }

            if (enteredFieldData != null) {
                allFormFieldData.put(fieldKey, enteredFieldData);
            }
        }

        return allFormFieldData;
    }

    /**
     * Format to send to ws when field is empty
     */
    private static Object getResetValueForWS(FormField formField) {
        // Chooses the empty value the server expects for a field the user left blank: an empty
        // list for list-like fields, false for checkboxes, and an empty string for anything else.
        Object resetValue = null;

        // A field counts as list-like if its current value is a multiple select, its template is
        // WITH_SUBFIELDS or GRID, or it is a SELECT that is multiple or has nbDisplayMax above
        // zero. A single-choice SELECT with nbDisplayMax 2 therefore resets to an empty list.
        if (formField.memberValue() instanceof FormFieldValueMultipleSelect || FormFieldTemplate.WITH_SUBFIELDS.equals(formField.template())
                || FormFieldTemplate.GRID.equals(formField.template()) || (FormFieldType.SELECT ==  formField.type() && (formField.multiple() || formField.nbDisplayMax() > 0))) {
            resetValue = new ArrayList<>();
        } else if (FormFieldType.CHECKBOX ==  formField.type()) {
            resetValue = false;
        } else {
            resetValue = "";
        }

        return resetValue;
    }

    /**
     * Converts every step and merges the results into one map. allFormValues is read by the same
     * index as formStepList, so it needs at least one map per step.
     */
    public static Map<String, Object> convertFormValuesForWs(List<FormStep> formStepList, List<Map<String, FormFieldValue>> allFormValues) {
        final Map<String, Object> dataForWS = new HashMap<>();
        Map<String, FormFieldValue> formValues;
        List<FormField> formFieldList;
        int nbSteps = formStepList.size();
        for (int i=0; i < nbSteps; i++) {
            formFieldList = formStepList.get(i).fieldList();
            formValues = allFormValues.get(i);

            final Map<String, Object> dataForStep = FormUtils.convertFormStepValuesForWs(formFieldList, formValues);
            // putAll means a field name that appears in several steps keeps the value from the
            // last step.
            dataForWS.putAll(dataForStep);
        }

        return dataForWS;
    }

    /**
     * Convert entered values for a specific step to useable values to send to WS
     */
    public static Map<String, Object> convertFormStepValuesForWs(List<FormField> fieldList, Map<String, FormFieldValue> valuesMap) {
        // nbSteps here counts the fields of this one step.
        final Map<String, Object> dataForWS = new HashMap<>(fieldList.size());
        int nbSteps = fieldList.size();
        FormField field;
        String fieldName;
        FormFieldValue formFieldValue;
        for (int i=0; i < nbSteps; i++) {
            field = fieldList.get(i);
            fieldName = field.name();
            // Unnamed fields have no key to send, so they are left out.
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }

            //Format depending on type and template
            formFieldValue = valuesMap.get(fieldName);
            // Fields with no entered value get no key at all; resetFormFieldValuesNotEntered is
            // what fills such gaps with empty values.
            if (formFieldValue != null) {
                dataForWS.put(fieldName, convertFormFieldValueForWs(field, formFieldValue));
            }
        }

        return dataForWS;
    }


    /**
     * Turns one entered value into what the server expects. A SELECT with the WITH_SUBFIELDS or
     * GRID template becomes a list of ApiPostFormSelectWithSubFields. Any other SELECT passes its
     * value through unchanged. For other types a three-state becomes a plain boolean, a Date
     * becomes an ISO 8601 string, and anything else passes through.
     */
    public static Object convertFormFieldValueForWs(FormField field, FormFieldValue formFieldValue) {
        Object value = formFieldValue.value();

        if(FormFieldType.SELECT.equals(field.type())){
            // Single and multiple selections are both turned into a list of option ids, each
            // paired with its chosen subfields.
            if(FormFieldTemplate.WITH_SUBFIELDS.equals(field.template()) || FormFieldTemplate.GRID.equals(field.template()) ){
                List<String> fieldValues = new ArrayList<>();
                Map<String, List<String>> fieldSubFieldValues = null;

                // A multiple select already keeps its subfields keyed by option id, so its list
                // and map are used as they are.
                if (value instanceof List && formFieldValue instanceof  FormFieldValueMultipleSelect) {
                    fieldValues = (List<String>) value;
                    fieldSubFieldValues = ((FormFieldValueMultipleSelect) formFieldValue).subFieldValues();

                } else if (value instanceof String && formFieldValue instanceof  FormFieldValueSingleSelect) {
                    // A single select keeps one flat subfield list, so a one-entry map is built,
                    // keyed by the selected value, to match the multiple-select shape.
                    final String selectedValue = (String) value;

                    fieldValues.add(selectedValue);

                    fieldSubFieldValues = new HashMap<>();
                    List<String> subfieldValue = ((FormFieldValueSingleSelect) formFieldValue).subFieldValues();
                    fieldSubFieldValues.put(selectedValue, subfieldValue);
                }

                // If the value matched neither shape, fieldValues is still empty and the result is
                // an empty list, so the null map is never read.
                value = createSubFieldValue(fieldValues, fieldSubFieldValues);
            }
        } else {
            // UNKNOWN and FALSE both become false; only TRUE becomes true.
            if (value instanceof BooleanThreeState) {
                value = BooleanThreeState.TRUE == value;
            } else if (value instanceof Date) {
                final Date formFieldValueDate = (Date) value;
                value = ISO8601DateFormatter.formatDate(formFieldValueDate);
            }
        }
        return value;
    }

    /**
     * Check if condition is validated using valuesMap
     * Return true if conditionToCheck is valid
     */
    public static boolean validateCondition(Map<String, FormFieldValue> valuesMap, @NonNull FormDisplayCondition conditionToCheck) {
        // Evaluates a condition tree. A node with child conditions combines their results with AND
        // or OR. A leaf compares the entered value of the field named criteriaName with its list
        // of condition values. Any other operator, or a leaf whose field has no entered value,
        // gives false.
        ConditionOperator operator = conditionToCheck.operator();
        List<FormDisplayCondition> conditionToCheckList = conditionToCheck.conditions();
        List<String> conditionValues = conditionToCheck.conditionValues();

        // nested is true when there are no child conditions, and withValues is true when there are
        // no condition values. The names read the other way round, so the branches below test
        // their negation.
        boolean nested = conditionToCheckList == null || conditionToCheckList.isEmpty();
        boolean withValues = conditionValues == null || conditionValues.isEmpty();
        // A condition with neither children nor values places no limit and passes.
        if (nested && withValues) {
            return true;
        }

        // Children are checked recursively. With AND the loop stops at the first false child, so
        // resultList may hold fewer entries than there are children.
        if(!nested){
            int nbConditions = conditionToCheckList.size();
            List<Boolean> resultList = new ArrayList<>(nbConditions);
            boolean currentConditionValidated;
            FormDisplayCondition currentCondition;
            for(int i=0; i<nbConditions; i++){
                currentCondition = conditionToCheckList.get(i);
                currentConditionValidated = validateCondition(valuesMap, currentCondition);
                resultList.add(currentConditionValidated);

                if (!currentConditionValidated && ConditionOperator.AND.equals(operator)) {
                    //Don't need to check other conditions, stop
                    break;
                }
            }

            // AND passes only when every recorded result is true.
            if (ConditionOperator.AND.equals(operator)) {
                boolean isValidated = true;
                int nbResults = resultList.size();
                for(int i=0; i<nbResults; i++){
                    isValidated = isValidated && resultList.get(i);
                    if(!isValidated){
                        return isValidated;
                    }
                }

                return isValidated;

            } else if (ConditionOperator.OR.equals(operator)) {
                // OR passes as soon as one child passed. Each child was evaluated, because the
                // early stop above applies only to AND.
                boolean isValidated = false;
                int nbResults = resultList.size();
                for(int i=0; i<nbResults; i++){
                    isValidated = isValidated || resultList.get(i);
                    if(isValidated){
                        return isValidated;
                    }
                }

                return isValidated;

            } else {
                // An operator other than AND or OR makes a node with children fail.
                return false;
            }

        } else  if(!withValues){
            // Leaf condition: the criteria name is the key of the field whose entered value is
            // tested.
            String criteriaName = conditionToCheck.criteriaName();
            FormFieldValue fieldValue = valuesMap.get(criteriaName);
            if(fieldValue != null){
                // AND starts true and OR starts false, so each condition value can only lower or
                // raise the result. For entered ["a","b"] and condition values ["a","c"], AND
                // gives false and OR gives true. With any other operator the result stays false.
                boolean isValidated = ConditionOperator.AND.equals(operator);

                Object formFieldValue = fieldValue.value();
                String eachConditionValue;
                boolean isConditionValidated;
                int nbConditionValues = conditionValues.size();
                for(int i=0; i<nbConditionValues; i++){
                    eachConditionValue = conditionValues.get(i);

                    isConditionValidated = false;
                    // A string must equal the condition value exactly, case included, and a list
                    // must contain it. Other value types, such as booleans, never match.
                    if (formFieldValue instanceof String) {
                        isConditionValidated = ((String) formFieldValue).equals(eachConditionValue);

                    } else if (formFieldValue instanceof List) {
                        isConditionValidated = ((List) formFieldValue).contains(eachConditionValue);
                    }

                    if (ConditionOperator.AND.equals(operator)) {
                        isValidated = isValidated && isConditionValidated;

                    } else if (ConditionOperator.OR.equals(operator)) {
                        isValidated = isValidated || isConditionValidated;
                    }
                }

                return isValidated;
            }
        }

        // Reached when a leaf's field has no entered value, which hides anything that depends on
        // an unanswered field.
        return false;
    }

    /**
     * Retrieve next displayable step
     */
    @Nullable
    public static FormStep getNextStep(@NonNull List<FormStep> formStepList, @NonNull FormStep currentStep, Map<String, FormFieldValue> valuesMap) {
        // Returns the first step after currentStep that has at least one displayable field, or
        // null when there is none or currentStep is not in the list.
        FormStep nextStep = null;

        // indexOf relies on FormStep equality, so currentStep must be equal to an element of the
        // list.
        int currentStepIndex = formStepList.indexOf(currentStep);
        if (currentStepIndex >= 0) {
            //Check next steps
            boolean isDisplayable = false;
            FormStep formStep;
            // The loop ends as soon as a displayable step is found, because isDisplayable is part
            // of its condition.
            for (int i= currentStepIndex + 1; !(isDisplayable) && i < formStepList.size(); i++) {
                formStep = formStepList.get(i);
                // Each step scanned gets its position stored, including skipped ones, so callers
                // can read the index of the returned step.
                formStep.setStepIndex(i);

                //Check if there is a displayable one (condition is ok?)
                List<FormField> fieldList = formStep.fieldList();
                FormField field;
                FormDisplayCondition condition;
                int fieldIndex = 0;
                while (!isDisplayable && fieldIndex < fieldList.size()) {
                    field = fieldList.get(fieldIndex);
                    // A SELECT is displayable only when its own condition passes and at least one
                    // of its options is shown. A SELECT whose options are all hidden by their
                    // conditions does not make the step shown.
                    if (field.type() == FormFieldType.SELECT) {
                        condition = field.displayCondition();
                        //If no condition or condition ok, check there is at least one available option
                        if (condition == null || validateCondition(valuesMap, condition)) {
                            List<FormFieldOption> options = field.options();
                            // Options loaded from the network are not known before the step opens,
                            // so such a field keeps its step shown instead of skipping it.
                            if (field.isFetchApiCall() && (options == null || options.isEmpty())) {
                                //Field required api call field, nothing is fetched yet (lazy loading), so there is no reason to skip step for now as we don't know options
                                isDisplayable = true;

                            } else {
                                FormFieldOption option;
                                for (int j = 0; !isDisplayable && j < options.size(); j++) {
                                    option = options.get(j);
                                    condition = option.displayCondition();
                                    isDisplayable = condition == null || validateCondition(valuesMap, condition);
                                }
                            }
                        }

                    } else {
                        //If condition is ok => displayable
                        condition = field.displayCondition();
                        // Any other field is displayable when it has no condition or its condition
                        // passes.
                        isDisplayable = condition == null || validateCondition(valuesMap, condition);
                    }

                    fieldIndex++;
                }

                // The first field found displayable decides; the remaining fields of the step are
                // not checked.
                if (isDisplayable) {
                    nextStep = formStep;
                }
            }
        }

        return nextStep;
    }

    //region Utils methods

    private static List<ApiPostFormSelectWithSubFields> createSubFieldValue(List<String> values, Map<String, List<String>>  optionSubFields){
        // Builds one entry per selected option id, in selection order, with that option's chosen
        // subfield ids.
        List<ApiPostFormSelectWithSubFields> apiPostFormSelectWithSubFieldsList = new ArrayList<>(values.size());
        int nbValues = values.size();
        String currentValue;
        for(int i= 0; i<nbValues; i++){
            currentValue = values.get(i);
            ApiPostFormSelectWithSubFields apiPostFormSelectWithSubFields = new ApiPostFormSelectWithSubFields();
            apiPostFormSelectWithSubFields.id = currentValue;
            // An option with no entry in the map gets null subfield ids. The map must be non-null
            // whenever values is non-empty.
            apiPostFormSelectWithSubFields.subfieldIds = optionSubFields.get(currentValue);
            apiPostFormSelectWithSubFieldsList.add(apiPostFormSelectWithSubFields);
        }

        return apiPostFormSelectWithSubFieldsList;
    }

    /**
     * Builds the text shown to the user for an entered value, mapping option values to their
     * titles by case-insensitive comparison. It returns null when either argument is null, when no
     * option matches a single value, or when an exception is thrown while matching.
     */
    public static String getValueAsLabelForField(FormField field, FormFieldValue value){
        String stringValue = null;
        if(field != null && value != null) {
            try {
                // A single-select value is matched against the options even when the field type is
                // not SELECT.
                if (value instanceof FormFieldValueSingleSelect) {
                    if (field.getPossibleOptions() != null && !field.getPossibleOptions().isEmpty()) {
                        for (FormFieldOption option : field.getPossibleOptions()) {
                            if (option.value() != null && option.value().equalsIgnoreCase(((FormFieldValueSingleSelect) value).value())) {
                                stringValue = option.title();
                                break;
                            }
                        }
                    }
                } else if (field.type() == FormFieldType.SELECT && value instanceof FormFieldValueString) {
                    // A SELECT whose value is stored as a plain string is labelled like a single
                    // select.
                    if (field.getPossibleOptions() != null && !field.getPossibleOptions().isEmpty()) {
                        for (FormFieldOption option : field.getPossibleOptions()) {
                            if (option.value() != null && option.value().equalsIgnoreCase(((FormFieldValueString) value).value())) {
                                stringValue = option.title();
                                break;
                            }
                        }
                    }
                } else if (field.type() == FormFieldType.SELECT && value instanceof FormFieldValueMultipleSelect) {
                    // Each selected value becomes its option title passed through
                    // Domain.removeMasterSuffix, followed by the titles of its chosen subfield
                    // options in parentheses, and entries are joined with line breaks. For
                    // example, option "T" with subfields titled "A" and "B" gives "T (A, B)".
                    // Selected values with no matching option are left out.
                    List<String> values = ((FormFieldValueMultipleSelect) value).value();
                    Map<String, List<String>> subValues = ((FormFieldValueMultipleSelect) value).subFieldValues();
                    List<String> formattedValues = new ArrayList<>(values.size());
                    for (String valueAsString : values) {
                        for (FormFieldOption option : field.getPossibleOptions()) {
                            // Search value
                            if (option.value().equalsIgnoreCase(valueAsString)) {

                                //Remove the master suffix from the option title
                                String fieldStringValue = Domain.removeMasterSuffix(option.title());

                                //Search subfield value if exists
                                List<String> subValuesAsString = subValues.get(valueAsString);
                                // Subfield titles are added only when the option defines a
                                // subfield and at least one subfield value was chosen.
                                if(subValuesAsString != null && !subValuesAsString.isEmpty() && option.subField() != null){
                                    List<String> subStringValues = new ArrayList<>();
                                    for(String subValueAsString : subValuesAsString){
                                        for(FormSubFieldOption subOption : option.subField().options()){
                                            if(subOption.value().equalsIgnoreCase(subValueAsString)){
                                                subStringValues.add(subOption.title());
                                            }
                                        }
                                    }

                                    if(!subStringValues.isEmpty()){
                                        // Subfield ids that match no subfield option add nothing;
                                        // if none match, the parentheses are left out.
                                        fieldStringValue += " ("+android.text.TextUtils.join(", ", subStringValues)+")";
                                    }
                                }

                                formattedValues.add(fieldStringValue);
                                break;
                            }
                        }
                    }

                    // Uses the Android TextUtils join, not the project's own TextUtils used for
                    // emptiness checks elsewhere here.
                    stringValue = android.text.TextUtils.join("\n", formattedValues);
                } else if (value instanceof FormFieldValueBooleanThreeStates) {
                    // Only TRUE gives "true"; FALSE and UNKNOWN both give "false".
                    Boolean booleanValue = (value.value() == BooleanThreeState.TRUE) ? true : false;
                    stringValue = booleanValue.toString();
                } else if (value instanceof FormFieldValueBoolean) {
                    // Any value other than Boolean.TRUE, null included, gives "false".
                    Boolean booleanValue = (Boolean.TRUE == value.value()) ? true : false;
                    stringValue = booleanValue.toString();
                } else if (value instanceof FormFieldValueString) {
                    stringValue = ((FormFieldValueString) value).value();
                }
            } catch (Exception ex) {
                // The exception is logged only with the field name, and the label stays null.
                Timber.e("Cannot extract display value for field "+field.name());
            }
        }

        return stringValue;
    }
    //endregion

    public static void tryToSynchronizeProgressions(final IDynamicContentManager dynamicContentManager,
                                                    final NetworkManager networkManager, final MultiProgressionCallback callback) {

        // Progressions saved locally while they could not be sent; they are posted in one call and
        // the callback is only forwarded to.
        final List<Progression> progressionToSynchronizeList = dynamicContentManager.getProgressionToSynchronizeList();
        if (progressionToSynchronizeList != null && progressionToSynchronizeList.size() > 0) {
            networkManager.postProgressionList(progressionToSynchronizeList, new MultiProgressionCallback() {

                @Override
                public void onProgressionBatchSuccess(@NonNull List<Progression> progressionList) {
                    // Only the progressions the server accepted are removed from local storage,
                    // and before the caller is told, so a later sync does not post them again.
                    dynamicContentManager.deleteProgressionToSynchronize(progressionList);
                    callback.onProgressionBatchSuccess(progressionList);
                }

                @Override
                public void onProgressionBatchError(@NonNull List<Progression> progressionList,
                                                    com.jaldevan.balthazar.android.core.model.error.Error error) {
                    // Failed progressions stay in storage, so the next call to this method tries
                    // them again.
                    callback.onProgressionBatchError(progressionList, error);
                }

                @Override
                public void onAllProgressionsProcessed() {
                    callback.onAllProgressionsProcessed();
                }

            });

        } else {
            // Nothing pending still ends with onAllProgressionsProcessed, so the caller always
            // gets a completion signal. callback is used without a null check and must be
            // non-null.
            callback.onAllProgressionsProcessed();
        }
    }

    /**
     * Sends pending lead sponsor forms in one request and deletes them from storage only on
     * success. callback may be null. Every path that does not submit reports success immediately.
     */
    public static void tryToSynchronizeForms(final IDynamicContentManager dynamicContentManager, NetworkManager networkManager,
                                        final FormSynchronizationCallback callback) {
        final List<FormToSynchronize> formToSynchronizeList = dynamicContentManager.getFormToSynchronizeList();
        if(formToSynchronizeList != null && formToSynchronizeList.size() > 0) {
            // formsToSend and formValuesList are filled together, so index i of one matches index
            // i of the other.
            List<FormToSynchronize> formsToSend = new ArrayList<>();
            List<Map<String, Object>> formValuesList = new ArrayList<>();

            for(FormToSynchronize formToSynchronize : formToSynchronizeList) {
                // Only LEAD_SPONSOR and LEAD_SPONSOR_APPOINTMENTS forms are sent; other pending
                // forms stay in storage untouched.
                if(FormType.LEAD_SPONSOR == formToSynchronize.formType()
                        || FormType.LEAD_SPONSOR_APPOINTMENTS == formToSynchronize.formType()) {

                    formsToSend.add(formToSynchronize);
                    formValuesList.add(formToSynchronize.formValues());
                }
            }

            if(!formValuesList.isEmpty()) {
                networkManager.submitLeadSponsors(formValuesList, new NetworkCallback<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        // The caller is notified before the sent forms are deleted from storage.
                        if(callback != null) {
                            callback.onSuccess();
                        }
                        for(FormToSynchronize formToSynchronize : formsToSend) {
                            dynamicContentManager.deleteFormToSynchronize(formToSynchronize);
                        }
                    }

                    @Override
                    public void onError(com.jaldevan.balthazar.android.core.model.error.Error error) {
                        if(callback != null) {
                            // The batch fails as a whole, so no single form is named and none is
                            // deleted; all of them are sent again on the next call.
                            callback.onError(null);
                        }
                    }
                });
            } else {
                // Pending forms of other types alone still count as success here.
                if(callback != null) {
                    callback.onSuccess();
                }
            }
        } else {
            if(callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * Returns the first profile entry named levelOfEducation, compared without case, whose value
     * id is a string, or null if there is none. Matching entries with a non-string value id are
     * skipped, and the search continues.
     */
    public static String getLevelOfEducationValue(User user){
        if(user != null && user.userProfile() != null && user.userProfile().profileItemList() != null){
            List<UserProfileField> userProfileFieldList = user.userProfile().profileItemList();
            for (UserProfileField profileField : userProfileFieldList) {
                if (FormUtils.PROFLING_FORM_LEVEL_OF_EDUCATION.equalsIgnoreCase(profileField.name())) {
                    // valueId may hold values other than strings; only a string is returned.
                    if (profileField.valueId() instanceof String) {
                        return (String) profileField.valueId();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as getLevelOfEducationValue, for any profile key, compared without case.
     * fieldKey must be non-null once the user has profile items, since equalsIgnoreCase is called
     * on it.
     */
    public static String getFieldStringValue(User user, String fieldKey){
        if(user != null && user.userProfile() != null && user.userProfile().profileItemList() != null){
            List<UserProfileField> userProfileFieldList = user.userProfile().profileItemList();
            for (UserProfileField profileField : userProfileFieldList) {
                if (fieldKey.equalsIgnoreCase(profileField.name())) {
                    if (profileField.valueId() instanceof String) {
                        return (String) profileField.valueId();
                    }
                }
            }
        }

        return null;
    }
}
