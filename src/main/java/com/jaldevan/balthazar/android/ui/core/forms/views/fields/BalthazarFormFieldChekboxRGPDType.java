/*
 * A yes/no form field built from a RadioGroup with two radio buttons, producing a three-state
 * value: TRUE for yes, FALSE for no and UNKNOWN when neither is checked. refreshButtons restyles
 * each button by state: the checked one gets a theme-colored filled background with a white icon
 * and white text, the other a pale bordered card with a theme-colored icon. The RadioGroup change
 * listener is attached only inside setValue. So user changes are reported to the optional
 * OnSelectValueChangedListener, and restyled, only after setValue has run once. Link taps received
 * as a StaticTextView open SinglePostActivity.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueBooleanThreeStates;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.jaldevan.bonsplans.R;

import java.util.List;

public class BalthazarFormFieldChekboxRGPDType extends LinearLayout implements BalthazarFormFieldView, StaticTextView, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(com.jaldevan.balthazar.android.R.id.radio_yes)
    RadioButton radioYes;
    @BindView(com.jaldevan.balthazar.android.R.id.radio_no)
    RadioButton radioNo;

    private OnSelectValueChangedListener onValueChangedListener;
    private User currentUser;

    /**
     * Resolved once in initView. Unselected icons use the theme's main color, unselected text
     * takes its color from the FormField_OptionText style, and the selected icon and text are
     * white.
     */
    @ColorInt
    private int unselectedIconTintColor;
    private int unselectedTextColor;
    @ColorInt
    private int selectedIconTintColor;
    @ColorInt
    private int selectedTextColor;

    public BalthazarFormFieldChekboxRGPDType(Context context) {
        super(context);
        initView(context);
    }

    public BalthazarFormFieldChekboxRGPDType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BalthazarFormFieldChekboxRGPDType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public BalthazarFormFieldChekboxRGPDType(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The colors are read before inflating; refreshButtons is the only place that uses them.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        unselectedIconTintColor = AppThemeManager.INSTANCE.getMainColor();
        unselectedTextColor = UIUtils.getTextColorFromStyle(getContext(), com.jaldevan.balthazar.android.R.style.FormField_OptionText);
        selectedIconTintColor = ContextCompat.getColor(getContext(), com.jaldevan.balthazar.android.R.color.colorWhite);
        selectedTextColor = ContextCompat.getColor(getContext(), com.jaldevan.balthazar.android.R.color.colorWhite);

        LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.view_form_field_checkbox_rgpd, this, true);
        ButterKnife.bind(this, this);
    }

    @Override
    public void setErrorState(boolean haveError, String errorMessage) {
    }

    @Override
    public FormFieldValue getValue() {
        // Compares the group's checked id with each button id. With nothing checked,
        // getCheckedRadioButtonId returns -1, which matches neither id and falls through to
        // UNKNOWN.
        if (com.jaldevan.balthazar.android.R.id.radio_yes == radioGroup.getCheckedRadioButtonId()) {
            return FormFieldValueBooleanThreeStates.create(BooleanThreeState.TRUE);
        } else if (com.jaldevan.balthazar.android.R.id.radio_no == radioGroup.getCheckedRadioButtonId()) {
            return FormFieldValueBooleanThreeStates.create(BooleanThreeState.FALSE);
        }
        return FormFieldValueBooleanThreeStates.create(BooleanThreeState.UNKNOWN);
    }

    @Override
    public void setValue(FormFieldValue formFieldValue) {
        // A null value clears the selection. A non-null value of another type keeps the current
        // selection but still goes on to attach the listener and restyle.
        if (formFieldValue != null) {
            Object formFieldValueValue = formFieldValue.value();
            if (formFieldValueValue instanceof BooleanThreeState) {
                if (BooleanThreeState.TRUE == formFieldValueValue) {
                    // Both buttons are set explicitly, although checking one inside a RadioGroup
                    // already unchecks the other.
                    radioYes.setChecked(true);
                    radioNo.setChecked(false);
                } else if (BooleanThreeState.FALSE == formFieldValueValue) {
                    radioNo.setChecked(true);
                    radioYes.setChecked(false);
                } else {
                    // UNKNOWN, or any other three-state constant, clears both buttons.
                    radioGroup.clearCheck();
                }
            }
        } else {
            radioGroup.clearCheck();
        }

        // Attached after the buttons are set, so the programmatic change above does not notify on
        // the first call. On later calls the listener is already attached, and those changes do
        // notify.
        radioGroup.setOnCheckedChangeListener(this);

        // Both buttons are restyled, because any change checks one button and unchecks the other.
        refreshButtons(radioNo);
        refreshButtons(radioYes);
    }

    private void refreshButtons(RadioButton radioButton) {
        if (radioButton.isChecked()) {
            // The icon above the text is tinted white on the checked button.
            UIUtils.colorCompoundDrawableTopWithColor(getContext(), selectedIconTintColor,  radioButton, true);

            Drawable newBackground = ContextCompat.getDrawable(getContext(), com.jaldevan.balthazar.android.R.drawable.orange_radius_8dp);
            // The filled background takes the theme's main color, the same color unselected icons
            // use, so the two states swap colors.
            DrawableCompat.setTint(newBackground, AppThemeManager.INSTANCE.getMainColor());
            UIUtils.setViewBackground(getContext(), radioButton, newBackground);

            radioButton.setTextColor(selectedTextColor);
        } else {
            UIUtils.colorCompoundDrawableTopWithColor(getContext(), unselectedIconTintColor,  radioButton, true);

            UIUtils.setViewBackground(getContext(), radioButton, com.jaldevan.balthazar.android.R.drawable.border_card_pale_grey_radius_8dp);

            radioButton.setTextColor(unselectedTextColor);
        }
    }

    /**
     * Fires for user taps and for programmatic changes once setValue has attached it. That
     * includes clearCheck, where checkedId is -1 and getValue yields UNKNOWN.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The listener is notified before the restyle; getValue already reflects the new selection
        // at this point.
        if (onValueChangedListener != null) {
            onValueChangedListener.onValueChanged(this, getValue());
        }

        refreshButtons(radioNo);
        refreshButtons(radioYes);
    }

    public void setOnValueChangedListener(OnSelectValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public void setLabel(String label, List<ContentChild> contentChildren) {
        // Not used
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
