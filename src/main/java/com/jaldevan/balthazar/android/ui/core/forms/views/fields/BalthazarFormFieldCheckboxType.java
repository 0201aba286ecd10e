/*
 * A single-checkbox form field whose value is a boolean wrapped in FormFieldValueBoolean, with a
 * label that can hold tappable links. setValue accepts either a plain Boolean or a
 * BooleanThreeState, and each tap on the box reports the new state to an optional
 * OnSelectValueChangedListener. FormFieldUtils turns the label into a spannable using the content
 * children and the user set through setCurrentUser. Link taps come back through
 * onLabelLinkClicked, which opens the link in SinglePostActivity.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueBoolean;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity;

import java.util.List;

public class BalthazarFormFieldCheckboxType extends LinearLayout implements BalthazarFormFieldView, StaticTextView {

    @BindView(R.id.form_field_checkbox_checkbox)
    CheckBox checkBox;
    @BindView(R.id.form_field_checkbox_label_textview)
    TextView labelTextView;

    private OnSelectValueChangedListener onValueChangedListener;
    /**
     * Read in setLabel, so setCurrentUser has to be called before setLabel for the label to use
     * it.
     */
    private User currentUser;

    public BalthazarFormFieldCheckboxType(Context context) {
        super(context);
        initView(context);
    }

    public BalthazarFormFieldCheckboxType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BalthazarFormFieldCheckboxType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public BalthazarFormFieldCheckboxType(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates into this vertical layout and binds afterwards, so the checkbox and label ids exist
     * when ButterKnife looks them up.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_form_field_checkbox, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * Error display is not supported here; calls leave the field unchanged.
     */
    @Override
    public void setErrorState(boolean haveError, String errorMessage) {
    }

    @Override
    public FormFieldValue getValue() {
        // Reads the live checkbox, so the value always matches what is on screen.
        return FormFieldValueBoolean.create(checkBox.isChecked());
    }

    @Override
    public void setValue(FormFieldValue formFieldValue) {
        // A null value, or a value of any type other than the two handled below, leaves the
        // checkbox as it was.
        if (formFieldValue != null) {
            Object formFieldValueValue = formFieldValue.value();
            if (formFieldValueValue instanceof Boolean) {
                checkBox.setChecked((Boolean)formFieldValueValue);
            } else if (formFieldValueValue instanceof BooleanThreeState) {
                // Only TRUE checks the box; FALSE and UNKNOWN both leave it unchecked.
                checkBox.setChecked(BooleanThreeState.TRUE == formFieldValueValue);
            }
        }
    }

    /**
     * A CompoundButton toggles itself before its click listener runs, so getValue already reports
     * the new state. Programmatic setValue calls do not reach this method.
     */
    @OnClick(R.id.form_field_checkbox_checkbox)
    public void onCheckboxClicked() {
        if (onValueChangedListener != null) {
            onValueChangedListener.onValueChanged(this, getValue());
        }
    }

    public void setLabel(String label, List<ContentChild> contentChildren) {
        // The label is wrapped in a SpannableStringBuilder so spans can be attached to it. This
        // view is passed as the StaticTextView that receives link taps.
        CharSequence spannable = FormFieldUtils.createStaticTextSpannable(new SpannableStringBuilder(label), this, contentChildren, currentUser);
        labelTextView.setText(spannable);
        labelTextView.setClickable(true);
        // LinkMovementMethod lets the clickable spans in the label respond to touches; without it
        // the links would show but not react.
        labelTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnValueChangedListener(OnSelectValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Opens the tapped link's url in SinglePostActivity, started from this view's context.
     */
    @Override
    public void onLabelLinkClicked(String url) {
        Context context = getContext();
        Intent intent = SinglePostActivity.getSinglePostStartingIntent(context, url);
        context.startActivity(intent);
    }
}
