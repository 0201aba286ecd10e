/*
 * Implements a form field that shows the chosen option titles in a read-only text box and lets the
 * user pick them from a dialog instead of typing. Options can arrive late: attaching the view, or
 * tapping it while none are loaded, asks the fetch listener to load them after 400 ms, and the
 * result comes back through onSuccess or onError. A value set before its options exist is held in
 * pendingMemberFieldValue and matched once they arrive. The picker reports choices over EventBus,
 * so the view is registered while attached, and onOptionSelected stores either one option or a
 * list depending on multipleChoice.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.form.FormFieldValidation;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueListString;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString;
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.OnSelectListOptionSelectedEvent;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.ErrorUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.jaldevan.bonsplans.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * A chooser list form field list view.
 */
public class BalthazarFormFieldSelectListType extends BalthazarFormFieldAbstractTextType implements NetworkCallback<List<FormFieldOption>> {

    @SuppressWarnings("ConstantConditions")
    @BindView(com.jaldevan.balthazar.android.R.id.form_field_text_label)
    TextView txtLabel;
    @SuppressWarnings("ConstantConditions")
    @BindView(R.id.form_field_text_error)
    TextView txtError;

    private boolean initialized = false;
    /**
     * Selection used in single-choice mode; selectedOptionsList takes precedence over it in
     * getValue and updateValueText whenever that list is non-null.
     */
    private FormFieldOption selectedOption;
    private List<FormFieldOption> selectedOptionsList;
    /**
     * Null until setOptions runs; every lookup by value returns null until then, which is what
     * sends a value into pendingMemberFieldValue.
     */
    private List<FormFieldOption> optionsToDisplay;
    /**
     * Last picker shown, kept so fetched options can be pushed into it and the error dialog's
     * cancel button can dismiss it.
     */
    private BalthazarFormSelectListPickerDialogFragment listDialogFragment;
    private OnFieldFetchApiCallFocusedListener optionsFetchListener;
    private FormField formField;
    private FormFieldValue pendingMemberFieldValue;
    /**
     * True only for fetches the user started (a tap with no options, or the retry button), so
     * onError shows a dialog only for those.
     */
    private boolean retryFetchingOptions;
    private boolean multipleChoice;
    /**
     * Stays 0 unless setValidationList finds a positive max; passed to the picker as the choice
     * limit.
     */
    private int maxChoices;
    private List<View> selectedViewList = new ArrayList<>();


    public BalthazarFormFieldSelectListType(Context context) {
        super(context);
    }

    public BalthazarFormFieldSelectListType(Context context,
                                            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BalthazarFormFieldSelectListType(Context context,
                                            @Nullable AttributeSet attrs,
                                            int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setLabel(String value) {
        txtLabel.setText(value);
    }

    @Override
    public void setErrorState(boolean isInErrorState, String errorMessage) {
        if (isInErrorState) {
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(errorMessage);
        } else {
            txtError.setText("");
            txtError.setVisibility(View.GONE);
        }
    }

    public void setOptionsFocusedListener(OnFieldFetchApiCallFocusedListener listener) {
        optionsFetchListener = listener;
    }

    /**
     * When a fetch listener is set, call this before the view is attached or tapped, because
     * doFetchOptions reads formField.isFetchApiCall() without a null check.
     */
    public void setFormField(FormField field) {
        formField = field;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The attach-time fetch passes false so a value already set is kept and can be matched
        // against the fetched options.
        doFetchOptions(false);
        initialized = true;
        // Lets the picker's selection events reach this view; balanced by the unregister in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    // Asks the listener to fetch the options after a short delay, optionally clearing the value
    private void doFetchOptions(boolean clearChoices) {

        if (optionsFetchListener != null && formField.isFetchApiCall()) {
            // The Handler posts to the current thread's looper, the main thread for view
            // callbacks; the listener is checked again because setOptionsFocusedListener may have
            // replaced it during the delay.
            new Handler().postDelayed(() -> {
                if (optionsFetchListener != null) {
                    optionsFetchListener.onFieldFocused(BalthazarFormFieldSelectListType.this,
                            formField, BalthazarFormFieldSelectListType.this);
                }
                // Clearing after the request is made wipes the old value while new options load.
                if (clearChoices)
                    resetValue();
            }, 400);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        LayoutInflater.from(context)
                .inflate(com.jaldevan.balthazar.android.R.layout.view_form_field_select, this, true);
        ButterKnife.bind(this, this);
        UIUtils.setViewBackground(context, this, com.jaldevan.balthazar.android.R.drawable.border_card_pale_grey_radius_8dp);
        // Taps anywhere on the card open the picker; the edit text is made non-focusable so no
        // keyboard appears, and its own taps reach onFieldClick.
        setOnClickListener(v -> openListSelectPicker());
        valueEditText.setClickable(false);
        valueEditText.setFocusableInTouchMode(false);
        valueEditText.setFocusable(false);
    }

    public void setRequired(boolean isRequired) {

        // The cast relies on the inflated layout placing the edit text inside a ConstraintLayout.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) valueEditText.getLayoutParams();

        if (isRequired) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), com.jaldevan.balthazar.android.R.drawable.required);
            // Tints the required marker with the theme colour; the right margin switches between
            // the two paddings inherited from the parent class.
            DrawableCompat.setTint(drawable, AppThemeManager.INSTANCE.getLighterMainColor());
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    drawable, null);
            lp.rightMargin = paddingRightWithDrawable;
        } else {
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lp.rightMargin = paddinRightWithoutDrawable;
        }
    }

    @Override
    public @Nullable
    FormFieldValue getValue() {
        // Multiple-choice list wins: options with values "1" and "2" yield a list value ["1",
        // "2"], and an empty list yields an empty list value rather than null.
        if (selectedOptionsList != null) {
            List<String> values = new ArrayList<>();

            for (FormFieldOption formFieldOption : selectedOptionsList) {
                values.add(formFieldOption.value());
            }
            return FormFieldValueListString.create(values);
        }
        return selectedOption != null
                ? FormFieldValueString.create(selectedOption.value())
                : null;
    }

    @Override
    public void setValue(FormFieldValue formFieldValue) {
        selectedOption = null;
        // The single selection is cleared first, so a value that matches nothing leaves no option
        // selected.
        findSelectedOption(formFieldValue);

        // Nothing matched but a value was given, typically because options are not loaded yet:
        // keep it so onSuccess can apply it later.
        if (selectedOption == null && formFieldValue != null
                && (selectedOptionsList == null || selectedOptionsList.isEmpty()))
            pendingMemberFieldValue = formFieldValue;
        else
            pendingMemberFieldValue = null;
        updateValueText();
    }

    private void findSelectedOption(FormFieldValue formFieldValue) {
        if (formFieldValue == null) return;

        Object value = formFieldValue.value();

        if (value instanceof String) {
            String valueId = (String) value;
            selectedOption = findSelectOptionWithStringValue(valueId);
        } else if (value instanceof List && ((List) value).size() > 0) {
            // Single-choice mode keeps only the first element, so ["a", "b"] selects the option
            // whose value is "a".
            if (!multipleChoice) {
                if (((List<Object>) value).get(0) instanceof String) {
                    String valueId = (String) ((List<Object>) value).get(0);
                    selectedOption = findSelectOptionWithStringValue(valueId);
                }
            } else {
                // Rebuilds the list from scratch, skipping unknown or non-String entries: ["a",
                // "x"] with only "a" loaded gives a one-item list.
                selectedOptionsList = new ArrayList<>();
                Object valueId;
                for (Object tempValue : (List<Object>) value) {
                    if (tempValue instanceof String) {
                        valueId = tempValue;
                        FormFieldOption selected = findSelectOptionWithStringValue((String) valueId);

                        if (selected != null) {
                            selectedOptionsList.add(selected);
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear scan comparing valueId with each option's value(); returns the first match, or null
     * when options are unloaded or nothing matches. valueId must be non-null.
     */
    private FormFieldOption findSelectOptionWithStringValue(String valueId) {
        if (optionsToDisplay != null) {
            for (int i = 0, size = optionsToDisplay.size(); i < size; i++) {
                FormFieldOption option = optionsToDisplay.get(i);
                if (option != null && valueId.equals(option.value())) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * EventBus's default mode runs this on the posting thread, so view updates here rely on the
     * picker posting from the main thread.
     */
    @Subscribe
    public void onOptionSelected(OnSelectListOptionSelectedEvent event) {
        // Single path when the field is single-choice or the event carries no selection list.
        if (!multipleChoice || event.getSelection() == null) {
            FormFieldOption formFieldOption = event.formFieldOption();
            // Every registered field receives the event; this equals-based check ignores options
            // that are not among this field's options.
            if (optionsToDisplay.contains(formFieldOption)) {
                selectedOption = formFieldOption;
                updateValueText();
                if (onValueChangedListener != null) {
                    onValueChangedListener.onValueChanged(BalthazarFormFieldSelectListType.this, getValue());
                    // Reports focus lost after the new value, pairing with the
                    // onFocusChanged(true) sent when the picker opened.
                    onValueChangedListener.onFocusChanged(BalthazarFormFieldSelectListType.this, false);
                }
            }
        } else {
            // Accepted only when every chosen option belongs to this field; the event's list is
            // stored as is.
            if (optionsToDisplay.containsAll(event.getSelection())) {
                selectedOptionsList = event.getSelection();

                updateValueText();

                if (onValueChangedListener != null) {
                    onValueChangedListener.onValueChanged(BalthazarFormFieldSelectListType.this, getValue());
                    onValueChangedListener.onFocusChanged(BalthazarFormFieldSelectListType.this, false);
                }
            }
        }
    }

    @OnClick(com.jaldevan.balthazar.android.R.id.form_field_text_edittext)
    public void onFieldClick() {
        openListSelectPicker();
    }

    /**
     * For fetch-backed fields the options are also stored on the model via setFetchedOptions.
     */
    public void setOptions(List<FormFieldOption> options) {
        optionsToDisplay = options;
        if (formField != null && formField.isFetchApiCall())
            formField.setFetchedOptions(options);
    }

    /**
     * Titles are joined with ", ", so two options titled "Red" and "Blue" show "Red, Blue"; with
     * nothing selected the text is empty.
     */
    private void updateValueText() {
        String displayedText = "";

        if (selectedOptionsList != null) {
            List<String> inputs = new ArrayList<>();

            for (FormFieldOption selectedOption : selectedOptionsList) {
                inputs.add(selectedOption.title());
            }
            displayedText = TextUtils.join(", ", inputs);

        } else if (selectedOption != null)
            displayedText = selectedOption.title();

        valueEditText.setText(displayedText);
    }

    private void openListSelectPicker() {

        // With no options a clearing fetch starts, yet the picker still opens, possibly empty;
        // onSuccess later fills it through setOptionsList.
        if (optionsToDisplay == null || optionsToDisplay.isEmpty()) {
            retryFetchingOptions = true;
            doFetchOptions(true);
        }
        Context context = getContext();
        // Without a FragmentActivity context nothing opens and no focus change is reported.
        if (context instanceof FragmentActivity) {
            if (onValueChangedListener != null) {
                onValueChangedListener.onFocusChanged(this, true);
            }

            boolean autocomplete = false;
            int autocompleteMinNumber = 0;
            String placeholder = "";
            // Autocomplete settings come from the tag only when it is a FormField; otherwise
            // autocomplete stays off with an empty placeholder.
            Object tag = this.getTag();

            if (tag instanceof FormField) {
                autocomplete = ((FormField) tag).autocomplete();
                autocompleteMinNumber = ((FormField) tag).autocompleteMinCharacters();
                placeholder = ((FormField) tag).placeholder();
            }

            // show can throw, for instance once the activity state is saved; the failure is logged
            // and no picker appears.
            try {
                listDialogFragment = (BalthazarFormSelectListPickerDialogFragment) BalthazarFormSelectListPickerDialogFragment.
                        newInstance(optionsToDisplay,
                                autocomplete,
                                autocompleteMinNumber,
                                placeholder,
                                multipleChoice,
                                maxChoices,
                                selectedOptionsList);
                listDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "BalthazarFormSelectListPickerDialogFragment");
            } catch (Exception e) {
                Timber.e(e, "Cannot open BalthazarFormSelectListPickerDialogFragment");
            }
        }
    }

    @Override
    public void onSuccess(List<FormFieldOption> response) {
        setOptions(response);

        if (pendingMemberFieldValue != null) {
            // setValue clears pendingMemberFieldValue when the value matches the new options, and
            // leaves it set when nothing matches.
            setValue(pendingMemberFieldValue);

            if (onValueChangedListener != null) {
                onValueChangedListener.onValueChanged(this, getValue());
            }
        }

        // resetValue calls setValue(null), which also clears pendingMemberFieldValue.
        if (pendingMemberFieldValue != null) {
            // the pending value matches none of the fetched options: clear it
            resetValue();
        }

        // Refreshes a picker that was opened while options were still loading.
        if (listDialogFragment != null) listDialogFragment.setOptionsList(optionsToDisplay);

        if (retryFetchingOptions) retryFetchingOptions = false;
    }

    @Override
    public void onError(com.jaldevan.balthazar.android.core.model.error.Error error) {
        // The value is cleared on every failure, while the dialog appears only for user-started
        // fetches.
        resetValue();

        if (retryFetchingOptions) {
            doDisplayError(error);
            retryFetchingOptions = false;
        }
    }

    private void doDisplayError(com.jaldevan.balthazar.android.core.model.error.Error error) {
        BigDialogFragment dialog = BigDialogFragment.newInstance(getContext().getString(com.jaldevan.balthazar.android.R.string.common_errorView_title_text), ErrorUtils.getErrorMessage(getContext(), error),
                getContext().getString(com.jaldevan.balthazar.android.R.string.common_alert_retryButton_text), getContext().getString(com.jaldevan.balthazar.android.R.string.common_alert_cancelButton_text), com.jaldevan.balthazar.android.R.layout.dialog_simple);
        dialog.setListener(new BigDialogFragment.BigDialogFragmentListener() {
            @Override
            public void onPositiveButtonClicked(boolean isCheckboxChecked) {
                // Setting the flag again means a second failure also shows this dialog.
                retryFetchingOptions = true;
                doFetchOptions(true);
            }

            @Override
            public void onNegativeButtonClicked(boolean isCheckboxChecked) {
                // Cancel closes the picker, which has no options to show.
                if (listDialogFragment != null)
                    listDialogFragment.dismissAllowingStateLoss();
            }
        });

        try {
            // Assumes a FragmentActivity context; any failure to show is only logged.
            dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "dialog_error");
        } catch (Exception e) {
            Timber.e("Could not display error dialog");
        }
    }

    /**
     * Clears the value through setValue(null), then reports whatever getValue now returns to the
     * listener.
     */
    private void resetValue() {
        setValue(null);
        if (onValueChangedListener != null) {
            onValueChangedListener.onValueChanged(BalthazarFormFieldSelectListType.this, getValue());
        }
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }

    public void setValidationList(List<FormFieldValidation> validationList) {
        if (validationList != null && validationList.size() > 0) {
            for (FormFieldValidation validation : validationList
            ) {
                // The first validation with a positive max wins: maxima [0, 3, 5] give 3, and none
                // leave maxChoices unchanged.
                if (validation.max() > 0) {
                    maxChoices = validation.max();
                    break;
                }
            }
        }
    }
}
