/*
 * Base class for text-style form fields. Every constructor inflates a shared text layout into this
 * ConstraintLayout, binds its value view and reads two end-padding sizes from dimension resources
 * for subclasses to use. Subclasses also share a label color field and a listener slot set through
 * setOnValueChangedListener; nothing in this class calls that listener.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;

public abstract class BalthazarFormFieldAbstractTextType extends ConstraintLayout implements BalthazarFormFieldView {

    /**
     * Not assigned in this class, so it stays 0 (fully transparent) unless a subclass sets it.
     */
    @ColorInt
    protected int regularLabelTextColor;

    /**
     * End padding in pixels, read once in initView; subclasses decide whether this value or the
     * not-required one applies.
     */
    protected int paddingRightWithDrawable;

    protected int paddinRightWithoutDrawable;

    @BindView(R.id.form_field_text_edittext)
    TextView valueEditText;

    protected OnValueChangedListener onValueChangedListener;

    public BalthazarFormFieldAbstractTextType(Context context) {
        super(context);
        initView(context);
    }

    public BalthazarFormFieldAbstractTextType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BalthazarFormFieldAbstractTextType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from the base constructor, so an override runs before the subclass constructor body,
     * and subclass fields with initializers are not yet set at that point.
     */
    protected void initView(Context context) {
        paddingRightWithDrawable = context.getResources().getDimensionPixelSize(R.dimen.form_field_margin_end_required);
        paddinRightWithoutDrawable = context.getResources().getDimensionPixelSize(R.dimen.form_field_margin_end_notrequired);
        LayoutInflater.from(context).inflate(R.layout.view_form_field_text, this, true);
        ButterKnife.bind(this, this);
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }
}
