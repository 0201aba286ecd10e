/*
 * Renders a form as a vertical stack of field views, one per FormField, and routes user input to a
 * presenter that owns the form state and validity. Callers hand field lists to the presenter
 * through setFormFieldList, and the overridden methods (addItem, addSelectItem, removeItem,
 * setFieldErrorState and others) are this view's side of that presenter contract. Each child view
 * is tagged with its FormField, and later lookups match children by comparing tags. Field edits,
 * focus changes and option fetches reach the presenter through two listener objects that hold it
 * weakly. Form-level outcomes go out through BalthazarFormListener, and sub-field results arrive
 * as EventBus events only while the view is attached to a window.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldIconTemplate;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.form.FormFieldTemplate;
import com.jaldevan.balthazar.android.core.model.form.FormFieldValidation;
import com.jaldevan.balthazar.android.core.model.form.FormType;
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueBooleanThreeStates;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldCheckboxType;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldChekboxRGPDType;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldDateType;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldImageType;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldPasswordType;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldPhoneType;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldSelectListType;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldSelectType;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldStaticTextType;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldTextType;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldView;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.OnFieldFetchApiCallFocusedListener;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.OnSelectValueChangedListener;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.OnValueChangedListener;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield.BalthazarFormSubFieldDialogFragment;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield.OnSubFieldSelectedEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Implements the view side of the form MVP contract; the presenter is created and first attached
 * during construction, so the public setters can be called before the view is attached to a
 * window.
 */
public class BalthazarFormView extends LinearLayout implements BalthazarFormMvp.IBalthazarFormView {

    /**
     * Created once in initView and never reassigned, so methods that call it without a null check
     * rely on construction having run.
     */
    private BalthazarFormMvp.IBalthazarFormPresenter presenter;
    private BalthazarFormListener listener;
    /**
     * Read only when a default select field is created, so a change through setFormType affects
     * fields added afterwards, not existing ones.
     */
    private FormType formViewType = FormType.PROFILING;
    /**
     * Shared by every field view; it is nulled on detach and recreated on attach, so a field
     * created while it is null is given a null listener.
     */
    private FormOnValueChangedListener fieldValueChangedListener;
    private FieldFetchApiCallFocusedListener optionsFetchListener;
    private PhoneFieldFocusListener phoneFieldFocusListener;
    /**
     * Overwritten by every phone field created, so it reflects only the most recently added phone
     * field's template.
     */
    private boolean containsAccountKitPhoneField;
    /**
     * Holds the most recent RGPD-template checkbox, which setSchoolContactAccepted can tick from
     * outside the form.
     */
    private BalthazarFormFieldView schoolContactAcceptanceFormFieldView;
    /**
     * Holds the most recent IMAGE or IMAGE_SMALL field view, or null if none has been added.
     */
    private BalthazarFormFieldImageType clickableImageView;

    public BalthazarFormView(Context context) {
        super(context);
        initView(context);
    }

    public BalthazarFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BalthazarFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BalthazarFormView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregistration in onDetachedFromWindow, so the view
        // receives OnSubFieldSelectedEvent only while attached and is registered once per
        // attachment.
        EventBus.getDefault().register(this);
        if (presenter != null) {
            presenter.attachView(this);
            // A fresh listener replaces the one nulled on detach; field views created earlier keep
            // the instance they were given.
            fieldValueChangedListener = new FormOnValueChangedListener(presenter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            // The presenter is kept, with the fields it holds, so onAttachedToWindow binds it again
            // when the view is re-attached.
            presenter.detachView();
        }
        // The phone field wrapper reads this field at call time, so phone value and focus
        // forwarding is skipped while the view is detached.
        fieldValueChangedListener = null;
    }

    public void setLockedStepFormFieldList(List<FormField> formFieldList) {
        presenter.setLockedStepFormFieldList(formFieldList);
    }

    public void setFormFieldList(List<FormField> formFieldList, List<MediaWithFile> mediaWithFileList) {
        // An empty map means every field starts without a value.
        presenter.setFormFieldList(formFieldList, new HashMap<>(), mediaWithFileList);
    }

    public void setFormFieldList(List<FormField> formFieldList, @NonNull Map<String, FormFieldValue> fieldValueMap, List<MediaWithFile> mediaWithFileList) {
        presenter.setFormFieldList(formFieldList, fieldValueMap, mediaWithFileList);
    }

    /**
     * Returns whether any child view exists once the presenter has handled the lists, so false
     * means nothing was rendered by the time this returns.
     */
    public boolean setFormFieldList(List<FormField> formFieldList, @NonNull Map<String, FormFieldValue> fieldValueMap, List<MediaWithFile> mediaWithFileList, List<FormField> lockedStepFormFieldList) {
        presenter.setFormFieldList(formFieldList, fieldValueMap, mediaWithFileList, lockedStepFormFieldList);
        return getChildCount() > 0;
    }

    public void setFormType(FormType formType) {
        this.formViewType = formType;
    }

    @Override
    public void addItem(FormField formField, FormFieldValue value, List<MediaWithFile> mediaWithFileList) {
        addItem(formField, value, mediaWithFileList, -1);
    }

    @Override
    public void addItem(FormField formField, FormFieldValue value, List<MediaWithFile> mediaWithFileList, int index) {
        View fieldView = null;
        switch (formField.type()) {
            case TEXT:
            case EMAIL:
            case TEXT_NUMBER:
                fieldView = createAndConfigureEditText(formField);
                break;
            case SELECT:
                fieldView = createAndConfigureSelectField(formField, formField.options(), mediaWithFileList);
                break;
            case DATE:
                fieldView = createAndConfigureDateField(formField);
                break;
            case SECURE_TEXT:
                fieldView = createAndConfigurePasswordField(formField);
                break;
            case CHECKBOX:
                // RGPD-template checkboxes get their own view type and are remembered so they can
                // be ticked programmatically.
                if (FormFieldTemplate.RGPD == formField.template()) {
                    fieldView = createAndConfigureCheckboxRGPDField(formField);
                    schoolContactAcceptanceFormFieldView = (BalthazarFormFieldChekboxRGPDType) fieldView;
                } else {
                    fieldView = createAndConfigureCheckboxField(formField);
                }
                break;
            case STATIC_TEXT:
                fieldView = createAndConfigureStaticTextField(formField);
                break;
            case IMAGE:
                fieldView = createAndConfigureEditableImageField(formField);
                clickableImageView = (BalthazarFormFieldImageType) fieldView;
                break;
            case IMAGE_SMALL:
                fieldView = createAndConfigureEditableImageSmallField(formField);
                clickableImageView = (BalthazarFormFieldImageType) fieldView;
                break;
            case PHONE:
                fieldView = createAndConfigurePhoneField(formField);
                break;
        }

        if (fieldView != null) {
            // The FormField tag is how setFieldErrorState, getValues and the sub-field handler
            // find this view, and FormOnValueChangedListener casts it back to FormField. It is set
            // before setValue, so any callback fired during setValue can already read it.
            fieldView.setTag(formField);
            if (fieldView instanceof BalthazarFormFieldView) {
                ((BalthazarFormFieldView) fieldView).setValue(value);
            }
            // Only positioned inserts are animated; the transition is removed right after so plain
            // appends and other changes stay unanimated.
            if (index >= 0) {
                setLayoutTransition(new LayoutTransition());
                addView(fieldView, index);
                setLayoutTransition(null);
            } else {
                addView(fieldView);
            }
        }
    }

    @Override
    public void addSelectItem(FormField formField, FormFieldValue value, List<FormFieldOption> formFieldOptionList, List<MediaWithFile> mediaWithFileList) {
        View fieldView = createAndConfigureSelectField(formField, formFieldOptionList, mediaWithFileList);
        if (fieldView != null) {
            fieldView.setTag(formField);
            if (fieldView instanceof BalthazarFormFieldView) {
                ((BalthazarFormFieldView) fieldView).setValue(value);
            }
            addView(fieldView);
        }
    }

    @Override
    public void addSelectItem(FormField formField, FormFieldValue value, List<FormFieldOption> formFieldOptionList, List<MediaWithFile> mediaWithFileList, int position) {
        View fieldView = createAndConfigureSelectField(formField, formFieldOptionList, mediaWithFileList);
        if (fieldView != null) {
            fieldView.setTag(formField);
            if (fieldView instanceof BalthazarFormFieldView) {
                ((BalthazarFormFieldView) fieldView).setValue(value);
            }
            if (position >= 0) {
                addView(fieldView, position);
            } else {
                addView(fieldView);
            }
        }
    }

    @Override
    public void removeAllItems() {
        removeAllViews();
    }

    @Override
    public void notifyFormValidityChanged(boolean isValid) {
        if (listener != null) {
            listener.onFormValidityChanged(isValid);
        }
    }

    @Override
    public void setFieldErrorState(FormField formField, boolean inError, String errorMessage) {
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = getChildAt(index);
            Object childTag = childView.getTag();
            if (childView instanceof BalthazarFormFieldView && childTag instanceof FormField) {
                if (childTag.equals(formField)) {
                    ((BalthazarFormFieldView) childView).setErrorState(inError, errorMessage);
                    break;
                }
            }
        }
    }

    public void refreshValidity() {
        presenter.refreshFormValidity(true);
    }

    @Override
    public void onSelectSingleChoiceSelected(FormField formField, FormFieldValue formFieldValue) {
        if (listener != null) {
            listener.onSingleChoiceSelectClicked(formField, formFieldValue);
        }
    }

    @Override
    public void displaySubfieldSelection(FormField formField, FormFieldValue formFieldValue, FormFieldOption formFieldOption) {
        try {
            BalthazarFormSubFieldDialogFragment.newInstance(formField, formFieldValue, formFieldOption).show(((FragmentActivity) getContext()).getSupportFragmentManager(), "BalthazarFormSubFieldDialogFragment");
        } catch (Exception e) {
            Timber.e(e, "Could not show BalthazarFormSubFieldDialogFragment");
        }
    }

    @Override
    public void removeItem(int position) {
        setLayoutTransition(new LayoutTransition());
        try {
            removeViewAt(position);
        } catch (IndexOutOfBoundsException e) {
            Timber.e(e, "Error removing item at position =" + position);
        }
        setLayoutTransition(null);
    }

    @Override
    public void onSchoolContactAcceptanceChanged(Boolean value, boolean shouldMatchPrivacyPolicyStep) {
        if (listener != null) {
            listener.onSchoolContactAcceptanceChanged(value, shouldMatchPrivacyPolicyStep);
        }
    }

    @Override
    public void returnToPreviousStepAfterFetchError(FormField formField) {
        if (listener != null) {
            listener.returnToPreviousStepAfterFetchError(formField);
        }
    }

    /**
     * Receives sub-field choices from the event bus and applies them to the matching select field;
     * only children that are BalthazarFormFieldSelectType with an equal FormField tag are updated,
     * and only the first match.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onSubFieldOptionsSelected(OnSubFieldSelectedEvent onSubFieldSelectedEvent) {
        final FormField formField = onSubFieldSelectedEvent.formField();
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = getChildAt(index);
            Object childTag = childView.getTag();
            if (childView instanceof BalthazarFormFieldSelectType && childTag instanceof FormField) {
                if (childTag.equals(formField)) {
                    // A null selection is always invalid, and an empty one is invalid only when
                    // the option's sub-field is required; for example, an empty list for an option
                    // whose sub-field has a required validation gives true, while an empty list
                    // with no required validation gives false.
                    boolean subFieldSelectionInvalid = onSubFieldSelectedEvent.selectedSubFieldOptions() == null
                            || (onSubFieldSelectedEvent.selectedSubFieldOptions().size() == 0 && subFieldRequired(onSubFieldSelectedEvent.formFieldOption()));
                    ((BalthazarFormFieldSelectType) childView).setSelectedSubFieldValues(onSubFieldSelectedEvent.formFieldOption().value(), onSubFieldSelectedEvent.selectedSubFieldOptions(), subFieldSelectionInvalid);
                    break;
                }
            }
        }
    }

    /**
     * Returns true as soon as any validation entry of the option's sub-field is required, and
     * false when the sub-field or its validation list is null or has no required entry.
     */
    private boolean subFieldRequired(@NonNull FormFieldOption formFieldOption) {
        if (formFieldOption.subField() != null && formFieldOption.subField().validation() != null) {
            final List<FormFieldValidation> formFieldValidationList = formFieldOption.subField().validation();
            if (formFieldValidationList != null) {
                for (FormFieldValidation formFieldValidation : formFieldValidationList) {
                    if (formFieldValidation.isRequired()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setBalthazarFormListener(BalthazarFormListener listener) {
        this.listener = listener;
    }

    /**
     * Collects the current value of every BalthazarFormFieldView child keyed by its FormField
     * name; children of other types are skipped, and if two fields share a name the later child
     * overwrites the earlier one.
     */
    public Map<String, FormFieldValue> getValues() {
        Map<String, FormFieldValue> valueMap = new HashMap<>();
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = getChildAt(index);
            Object childTag = childView.getTag();
            if (childView instanceof BalthazarFormFieldView && childTag instanceof FormField) {
                valueMap.put(((FormField) childTag).name(), ((BalthazarFormFieldView) childView).getValue());
            }
        }
        return valueMap;
    }

    /**
     * Runs from every constructor: sets vertical stacking, builds the presenter on the login
     * datasource and creates both listeners around it, so fields added before attachment already
     * reach the presenter.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        presenter = new BalthazarFormPresenter(DatasourceFactory.loginDatasource(context));
        presenter.attachView(this);
        fieldValueChangedListener = new FormOnValueChangedListener(presenter);
        optionsFetchListener = new FieldFetchApiCallFocusedListener(presenter);
    }

    private View createAndConfigurePhoneField(FormField formField) {
        BalthazarFormFieldPhoneType formFieldPhoneType = new BalthazarFormFieldPhoneType(getContext());
        // Wraps the shared listener so a phone field's focus can also be reported to
        // phoneFieldFocusListener; both forwards read their listener fields when the callback
        // runs, not when the field is created.
        formFieldPhoneType.setOnValueChangedListener(new OnValueChangedListener() {
            @Override
            public void onValueChanged(View view, FormFieldValue value) {
                if (fieldValueChangedListener != null) {
                    fieldValueChangedListener.onValueChanged(view, value);
                }
            }

            @Override
            public void onFocusChanged(View view, boolean focused) {
                // Only gaining focus is reported to the phone focus listener, and it is told
                // before the presenter; the cast holds because this listener is set only on a
                // phone field.
                if (focused && phoneFieldFocusListener != null) {
                    phoneFieldFocusListener.onPhoneFieldFocused((BalthazarFormFieldPhoneType) view);
                }
                if (fieldValueChangedListener != null) {
                    fieldValueChangedListener.onFocusChanged(view, focused);
                }
            }
        });
        formFieldPhoneType.setLabel(formField.title());
        formFieldPhoneType.setRequired(formField.required());
        // A later phone field without the ACCOUNT_KIT template resets this flag to false.
        containsAccountKitPhoneField = FormFieldTemplate.ACCOUNT_KIT == formField.template();
        return formFieldPhoneType;
    }

    private View createAndConfigureStaticTextField(FormField formField) {
        // Static text gets no value listener, so it never reports changes to the presenter.
        BalthazarFormFieldStaticTextType textView = new BalthazarFormFieldStaticTextType(getContext());
        textView.setCurrentUser(DatasourceFactory.getUserSessionManager(getContext()).getLoggedUser());
        // The field's stringValue is shown when present, and its label is used when stringValue is
        // null or empty.
        if (TextUtils.isEmpty(formField.stringValue())) {
            textView.setStaticText(formField.label(), formField.labelLinks());
        } else {
            textView.setStaticText(formField.stringValue(), formField.labelLinks());
        }
        return textView;
    }

    private View createAndConfigureEditText(FormField formField) {
        BalthazarFormFieldTextType editText = new BalthazarFormFieldTextType(getContext());
        // Stays 0 for any type without a case here; addItem sends only TEXT, EMAIL and TEXT_NUMBER
        // fields to this method.
        int type = 0;
        switch (formField.type()) {
            case TEXT:
                type = InputType.TYPE_CLASS_TEXT;
                break;
            case EMAIL:
                type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case TEXT_NUMBER:
                type = InputType.TYPE_CLASS_NUMBER;
                break;
            case PHONE:
                type = InputType.TYPE_CLASS_PHONE;
                break;
        }

        // Fields named lastname or firstname, in any letter case, also get word capitalisation and
        // the person-name variation; for example, a TEXT field named FirstName ends with
        // TYPE_CLASS_TEXT, TYPE_TEXT_FLAG_CAP_WORDS and TYPE_TEXT_VARIATION_PERSON_NAME combined.
        if (! ("lastname".equalsIgnoreCase(formField.name()) || "firstname".equalsIgnoreCase(formField.name()))) {
            editText.setInputType(type);
        } else {
            type = type | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
            editText.setInputType(type);
        }
        editText.setLabel(formField.title());
        editText.setRequired(formField.required());
        editText.setOnValueChangedListener(fieldValueChangedListener);
        return editText;
    }

    private BalthazarFormFieldImageType createAndConfigureEditableImageField(FormField formField) {
        // Only the value listener is configured; the FormField itself is not read here.
        BalthazarFormFieldImageType imageType = new BalthazarFormFieldImageType(getContext());
        imageType.setOnValueChangedListener(fieldValueChangedListener);
        return imageType;
    }

    private BalthazarFormFieldImageType createAndConfigureEditableImageSmallField(FormField formField) {
        // Same as the full-size image field except for the true flag passed to the view's
        // constructor.
        BalthazarFormFieldImageType imageType = new BalthazarFormFieldImageType(getContext(), true);
        imageType.setOnValueChangedListener(fieldValueChangedListener);
        return imageType;
    }

    private View createAndConfigureSelectField(FormField formField, List<FormFieldOption> optionList, List<MediaWithFile> mediaWithFileList) {

        View selectField;

        FormFieldTemplate template = formField.template();
        switch (template) {
            case LIST:
                selectField = createAndConfigureListSelectField(formField, optionList);
                break;
            default:
                selectField = createAndConfigureDefaultSelectField(formField, optionList, mediaWithFileList);
                break;
        }

        return selectField;
    }

    @NonNull
    private View createAndConfigureDefaultSelectField(FormField formField, List<FormFieldOption> optionList, List<MediaWithFile> mediaWithFileList) {
        BalthazarFormFieldSelectType selectField = new BalthazarFormFieldSelectType(getContext());
        selectField.setFormField(formField);
        selectField.setFormViewType(formViewType);
        selectField.setMultipleChoice(formField.multiple());
        selectField.setValidationList(formField.validationList());
        boolean isGridMode = FormFieldTemplate.GRID == formField.template();
        selectField.setGridMode(isGridMode);
        selectField.setNbDisplayMax(formField.nbDisplayMax());
        // equals is called on the constant, so a null icon template simply counts as not
        // PARTNER_LOGO.
        boolean isListTemplate = FormFieldIconTemplate.PARTNER_LOGO.equals(formField.iconTemplate());
        selectField.setTintIconEnabled(!isListTemplate);
        if (isListTemplate) {
            selectField.setOptions(optionList, mediaWithFileList,
                    getContext().getResources().getDimensionPixelOffset(R.dimen.form_field_select_partner_logo_image_width),
                    getContext().getResources().getDimensionPixelOffset(R.dimen.form_field_select_partner_logo_image_height));
        } else {
            selectField.setOptions(optionList, mediaWithFileList);
        }

        selectField.setOnValueChangedListener(fieldValueChangedListener);
        selectField.setOptionsFetchListener(optionsFetchListener);
        return selectField;
    }

    private View createAndConfigureListSelectField(FormField formField, List<FormFieldOption> optionList) {
        // Unlike the default select view, this one takes no media list and no form view type, and
        // gets the fetch listener through setOptionsFocusedListener.
        BalthazarFormFieldSelectListType selectField = new BalthazarFormFieldSelectListType(getContext());
        selectField.setFormField(formField);
        selectField.setLabel(formField.title());
        selectField.setOptions(optionList);
        selectField.setOnValueChangedListener(fieldValueChangedListener);
        selectField.setOptionsFocusedListener(optionsFetchListener);
        selectField.setRequired(formField.required());
        selectField.setMultipleChoice(formField.multiple());
        selectField.setValidationList(formField.validationList());
        return selectField;
    }

    private View createAndConfigureDateField(FormField formField) {
        // Only the label and value listener are set; the field's required flag is not passed to
        // the date view.
        BalthazarFormFieldDateType dateField = new BalthazarFormFieldDateType(getContext());
        dateField.setLabel(formField.title());
        dateField.setOnValueChangedListener(fieldValueChangedListener);
        return dateField;
    }

    private View createAndConfigurePasswordField(FormField formField) {
        BalthazarFormFieldPasswordType passwordField = new BalthazarFormFieldPasswordType(getContext());
        passwordField.setRequired(formField.required());
        passwordField.setLabel(formField.title());
        passwordField.setOnValueChangedListener(fieldValueChangedListener);
        return passwordField;
    }

    private View createAndConfigureCheckboxField(FormField formField) {
        // The logged-in user is passed to the checkbox, as it is to static text.
        BalthazarFormFieldCheckboxType checkboxField = new BalthazarFormFieldCheckboxType(getContext());
        checkboxField.setCurrentUser(DatasourceFactory.getUserSessionManager(getContext()).getLoggedUser());
        checkboxField.setLabel(formField.title(), formField.labelLinks());
        checkboxField.setOnValueChangedListener(fieldValueChangedListener);
        return checkboxField;
    }

    private View createAndConfigureCheckboxRGPDField(FormField formField) {
        // Configured like the plain checkbox; addItem additionally remembers this view in
        // schoolContactAcceptanceFormFieldView.
        BalthazarFormFieldChekboxRGPDType checkboxRGPDField = new BalthazarFormFieldChekboxRGPDType(getContext());
        checkboxRGPDField.setCurrentUser(DatasourceFactory.getUserSessionManager(getContext()).getLoggedUser());
        checkboxRGPDField.setLabel(formField.title(), formField.labelLinks());
        checkboxRGPDField.setOnValueChangedListener(fieldValueChangedListener);
        return checkboxRGPDField;
    }

    /**
     * Reflects only the most recently created phone field, and stays false if no phone field was
     * ever added.
     */
    public boolean containsAccountKitPhoneField() {
        return containsAccountKitPhoneField;
    }

    public void setPhoneFieldFocusListener(PhoneFieldFocusListener phoneFieldFocusListener) {
        this.phoneFieldFocusListener = phoneFieldFocusListener;
    }

    /**
     * Does nothing when no RGPD checkbox has been added, since instanceof is false for null;
     * otherwise sets its value to the three-state TRUE.
     */
    public void setSchoolContactAccepted() {
        if (schoolContactAcceptanceFormFieldView instanceof BalthazarFormFieldChekboxRGPDType) {
            schoolContactAcceptanceFormFieldView.setValue(FormFieldValueBooleanThreeStates.create(BooleanThreeState.TRUE));
        }
    }

    /**
     * Returns null until an IMAGE or IMAGE_SMALL field is added, and the most recent one after
     * that.
     */
    public BalthazarFormFieldImageType getClickableImageView() {
        return clickableImageView;
    }

    /**
     * Forwards field callbacks to the presenter, turning the reporting view into its FormField
     * through the tag set in addItem or addSelectItem; the weak reference keeps field views from
     * holding the presenter alive, and each callback is dropped once it is gone.
     */
    private static class FormOnValueChangedListener implements OnSelectValueChangedListener {

        private final WeakReference<BalthazarFormMvp.IBalthazarFormPresenter> presenterWeak;

        private FormOnValueChangedListener(BalthazarFormMvp.IBalthazarFormPresenter presenter) {
            presenterWeak = new WeakReference<>(presenter);
        }

        @Override
        public void onValueChanged(View view, FormFieldValue value) {
            BalthazarFormMvp.IBalthazarFormPresenter presenter = presenterWeak.get();
            if (presenter != null) {
                presenter.onFieldValueChanged((FormField) view.getTag(), value);
            }
        }

        @Override
        public void onFocusChanged(View view, boolean focused) {
            BalthazarFormMvp.IBalthazarFormPresenter presenter = presenterWeak.get();
            if (presenter != null) {
                presenter.onFieldFocusChange((FormField) view.getTag(), focused);
            }
        }

        @Override
        public void onSelectOptionSelected(View view, FormFieldValue value, String optionValueSelected) {
            BalthazarFormMvp.IBalthazarFormPresenter presenter = presenterWeak.get();
            if (presenter != null) {
                presenter.onFieldOptionSelected((FormField) view.getTag(), value, optionValueSelected);
            }
        }
    }

    /**
     * Lets select fields ask the presenter to load their options over the network; the constructor
     * is private, so only this view creates instances. If the presenter has been collected, the
     * request and its callback are not passed on.
     */
    public static class FieldFetchApiCallFocusedListener implements OnFieldFetchApiCallFocusedListener {

        private final WeakReference<BalthazarFormMvp.IBalthazarFormPresenter> presenterWeak;

        private FieldFetchApiCallFocusedListener(BalthazarFormMvp.IBalthazarFormPresenter presenter) {
            presenterWeak = new WeakReference<>(presenter);
        }

        @Override
        public void onFieldFocused(View view, FormField formField, NetworkCallback<List<FormFieldOption>> networkCallback) {
            BalthazarFormMvp.IBalthazarFormPresenter presenter = presenterWeak.get();
            if (presenter != null) {
                presenter.onFetchApiCallNeeded(formField, networkCallback);
            }
        }

        @Override
        public void onFetchOptionsRetryFailed(FormField formField) {
            BalthazarFormMvp.IBalthazarFormPresenter presenter = presenterWeak.get();
            if (presenter != null) {
                presenter.onFetchOptionsRetryFailed(formField);
            }
        }
    }

    /**
     * Called only when a phone field gains focus, with that field's view.
     */
    public interface PhoneFieldFocusListener {
        void onPhoneFieldFocused(BalthazarFormFieldPhoneType phoneField);
    }

    /**
     * Receives form-level outcomes; each method is invoked only when a listener has been set with
     * setBalthazarFormListener, and calls are dropped otherwise.
     */
    public interface BalthazarFormListener {
        void onFormValidityChanged(boolean isValid);

        void onSingleChoiceSelectClicked(FormField formField, FormFieldValue formFieldValue);

        void onSchoolContactAcceptanceChanged(Boolean value, boolean shouldMatchPrivacyPolicyStep);

        void returnToPreviousStepAfterFetchError(FormField formField);
    }
}
