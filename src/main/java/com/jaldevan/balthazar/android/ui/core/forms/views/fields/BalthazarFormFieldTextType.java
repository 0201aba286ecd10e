/*
 * Provides a form text input built on the shared abstract text field, adding a label, an error
 * line and a required marker. Tapping anywhere on the card focuses the edit text and raises the
 * keyboard. Every user edit and focus change is forwarded to the shared onValueChangedListener
 * with the value trimmed, while setValue writes text without notifying that listener. Pressing the
 * done key is reported to the listener as a focus loss.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.OnEditorAction;

import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.bonsplans.R;

public class BalthazarFormFieldTextType extends BalthazarFormFieldAbstractTextType{

    @BindView(com.jaldevan.balthazar.android.R.id.form_field_text_label) TextView txtLabel;
    @BindView(R.id.form_field_text_error) TextView txtError;
    /**
     * Kept in a field so that setValue can detach and reattach the same watcher.
     */
    private TextWatcher textWatcher;

    public BalthazarFormFieldTextType(Context context) {
        super(context);
    }

    public BalthazarFormFieldTextType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BalthazarFormFieldTextType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInputType(int inputType) {
        valueEditText.setInputType(inputType);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setBackgroundResource(com.jaldevan.balthazar.android.R.drawable.border_card_pale_grey_radius_8dp);
        setOnClickListener(v -> BalthazarFormFieldTextType.this.focusEditText());
        textWatcher = new EditTextTextWatcher();
        valueEditText.addTextChangedListener(textWatcher);
        valueEditText.setOnFocusChangeListener(new TextFieldOnFocusChangeListener());
    }


    private void focusEditText() {
        valueEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        imm.showSoftInput(valueEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Does nothing until a listener is set. The text is trimmed again here, which changes nothing
     * because trimming twice gives the same result.
     */
    private void onValueChanged(String text) {
        if(this.onValueChangedListener != null) {
            this.onValueChangedListener.onValueChanged(this, FormFieldValueString.create(text.trim()));
        }
    }

    private void onFocusChange(View view, boolean focused) {
        if(this.onValueChangedListener != null) {
            this.onValueChangedListener.onFocusChanged(this, focused);
        }
    }


    /**
     * Bound to the edit text's editor action. Returning false lets the default action still run,
     * and focus is not actually cleared, only reported as lost.
     */
    @OnEditorAction(R.id.form_field_text_edittext) public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Report focus loss when the "done" action is pressed
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onFocusChange(v, false);
        }
        return false;
    }

    @Override
    public FormFieldValue getValue() {
        // Trims surrounding spaces, so '  ab ' reads as 'ab' and a blank field reads as an empty
        // string.
        return FormFieldValueString.create( valueEditText.getText().toString().trim() );
    }

    @Override
    public void setValue(FormFieldValue formFieldValue) {
        // Null or non-String values are ignored and leave the current text in place.
        if (formFieldValue != null && formFieldValue.value() instanceof String) {
            String formFieldValueString = (String) formFieldValue.value();
            // Detaching the watcher keeps programmatic prefills from being reported as user edits.
            valueEditText.removeTextChangedListener(textWatcher);
            valueEditText.setText( formFieldValueString.trim() );
            valueEditText.addTextChangedListener(textWatcher);
        }
    }

    public void setRequired(boolean required) {
        // Changes the margin on the existing layout params object, switching between the parent's
        // two right paddings depending on whether the marker drawable is shown.
        ConstraintLayout.LayoutParams editTextLayoutParams = (ConstraintLayout.LayoutParams) valueEditText.getLayoutParams();
        if (required) {
            Drawable requiredDrawable = ContextCompat.getDrawable(getContext(),com.jaldevan.balthazar.android.R.drawable.required);
            DrawableCompat.setTint(requiredDrawable, AppThemeManager.INSTANCE.getLighterMainColor());
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, requiredDrawable, null);
            editTextLayoutParams.rightMargin = paddingRightWithDrawable;
        } else {
            // Zero resource ids clear all four compound drawables.
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            editTextLayoutParams.rightMargin = paddinRightWithoutDrawable;
        }
    }

    public void setLabel(String label) {
        txtLabel.setText(label);
    }

    @Override
    public void setErrorState(boolean isError, String errorMessage) {
        // Showing an error sets the message. Clearing it empties the text and hides the line with
        // GONE so that it takes no space.
        if(isError) {
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(errorMessage);
        } else {
            txtError.setText("");
            txtError.setVisibility(View.GONE);
        }
    }


    private class TextFieldOnFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            BalthazarFormFieldTextType.this.onFocusChange(v,hasFocus);
        }
    }


    /**
     * Only afterTextChanged matters: it sends the full trimmed text after each edit.
     */
    private class EditTextTextWatcher implements TextWatcher {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override public void afterTextChanged(Editable s) {
            BalthazarFormFieldTextType.this.onValueChanged(s.toString().trim());
        }
    }
}
