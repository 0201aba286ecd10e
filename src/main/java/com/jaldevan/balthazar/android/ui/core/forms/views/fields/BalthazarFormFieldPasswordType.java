/*
 * Form field for entering a password: a vertical card inflated from its own layout and bound with
 * ButterKnife. Each text edit sends the full new string to the listener. Focus changes on the
 * inner edit text and the keyboard's Done action are reported as focus events. Tapping anywhere on
 * the card focuses the edit text and asks for the keyboard. setValue writes text without firing
 * the value callback.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString;
import com.jaldevan.balthazar.android.ui.core.views.ShowHidePasswordEditText;

public class BalthazarFormFieldPasswordType extends LinearLayout implements BalthazarFormFieldView {

    private OnValueChangedListener onValueChangedListener;
    /**
     * Kept in a field so setValue can detach and reattach this same watcher.
     */
    private EditTextTextWatcher textWatcher;

    @BindView(R.id.form_field_password_edittext)
    ShowHidePasswordEditText editText;

    @BindView(R.id.form_field_text_label)
    TextView txtLabel;

    @BindView(com.jaldevan.bonsplans.R.id.form_field_text_error)
    TextView txtError;

    public BalthazarFormFieldPasswordType(Context context) {
        super(context);
        initView(context);
    }

    public BalthazarFormFieldPasswordType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BalthazarFormFieldPasswordType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.border_card_pale_grey_radius_8dp);
        LayoutInflater.from(context).inflate(R.layout.view_form_field_password, this,true);
        setOnClickListener(v -> focusEditText());
        // The layout is inflated with attachToRoot true, so the child views already sit under this
        // view when ButterKnife.bind looks them up. Binding before inflating would not find them.
        ButterKnife.bind(this,this);
        textWatcher = new EditTextTextWatcher();
        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(new TextFieldOnFocusChangeListener());
    }

    @OnEditorAction(R.id.form_field_password_edittext)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done tells the listener the field lost focus without moving focus. Both paths return
        // false, so the edit text still runs its default handling of the action.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onFocusChange(v,false);
            return false;
        }
        return false;
    }

    private void onValueChanged(String newValue) {
        if (onValueChangedListener != null) {
            onValueChangedListener.onValueChanged(this, FormFieldValueString.create(newValue));
        }
    }

    private void focusEditText(){
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onFocusChange(View v, boolean hasFocus) {
        if (onValueChangedListener != null) {
            // Always reports this field, not the view passed in.
            onValueChangedListener.onFocusChanged(this, hasFocus);
        }
    }

    @Override
    public FormFieldValue getValue() {
        // Never null: an empty box gives an empty-string value.
        return FormFieldValueString.create(editText.getText().toString());
    }

    @Override
    public void setValue(FormFieldValue value) {
        if (value != null) {
            final Object rawValue = value.value();
            if (rawValue instanceof String) {
                // Removing the watcher around setText keeps a value set in code from being
                // reported as a user edit. Null values and non-String raw values are ignored.
                editText.removeTextChangedListener(textWatcher);
                editText.setText((String)rawValue);
                editText.addTextChangedListener(textWatcher);
            }
        }
    }

    public void setRequired(boolean isRequired){
        editText.setRequired(isRequired);
    }

    public void setLabel(String label){
        txtLabel.setText(label);
    }

    @Override
    public void setErrorState(boolean isError, String errorMessage) {
        if(isError){
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(errorMessage);
        } else {
            txtError.setText("");
            txtError.setVisibility(GONE);
        }
    }

    private class TextFieldOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            BalthazarFormFieldPasswordType.this.onFocusChange(v,hasFocus);
        }
    }

    /**
     * Only afterTextChanged acts, sending the whole current text on each change; typing three
     * characters sends three values.
     */
    private class EditTextTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            BalthazarFormFieldPasswordType.this.onValueChanged(s.toString());
        }
    }
}
