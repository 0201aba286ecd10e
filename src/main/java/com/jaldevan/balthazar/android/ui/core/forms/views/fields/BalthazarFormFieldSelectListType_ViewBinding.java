/*
 * Connects the select field to its inflated layout: it finds the label and error text views and
 * the value edit text, and sends taps on the edit text to onFieldClick. unbind undoes these links
 * and must run only once.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class BalthazarFormFieldSelectListType_ViewBinding extends BalthazarFormFieldAbstractTextType_ViewBinding {

    private BalthazarFormFieldSelectListType target;

    private View formFieldEditText;

    @UiThread
    public BalthazarFormFieldSelectListType_ViewBinding(BalthazarFormFieldSelectListType target) {
        this(target, target);
    }

    @UiThread
    public BalthazarFormFieldSelectListType_ViewBinding(final BalthazarFormFieldSelectListType target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing or of another type; the quoted string
        // names the field in that error.
        target.txtLabel = Utils.findRequiredViewAsType(source, R.id.form_field_text_label, "field 'txtLabel'", TextView.class);
        target.txtError = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.form_field_text_error, "field 'txtError'", TextView.class);

        formFieldEditText = Utils.findRequiredView(source, R.id.form_field_text_edittext, "method 'onFieldClick'");

        // DebouncingOnClickListener drops a click that comes right after another, so a double tap
        // opens one picker.
        formFieldEditText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFieldClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind finds target null and throws; otherwise fields are nulled and the click
        // listener removed before the parent class unbinds.
        BalthazarFormFieldSelectListType target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.txtLabel = null;
        target.txtError = null;

        formFieldEditText.setOnClickListener(null);
        formFieldEditText = null;

        super.unbind();
    }
}
