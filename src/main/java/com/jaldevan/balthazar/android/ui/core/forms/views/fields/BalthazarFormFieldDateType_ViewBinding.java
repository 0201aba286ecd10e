/*
 * Connects a BalthazarFormFieldDateType to its layout. The parent binding runs first for the
 * inherited fields, then the label and error TextViews are looked up and assigned. Taps on the
 * text box go to onFieldClick through a listener that drops repeated clicks in quick succession.
 * unbind can run only once: it clears the fields and the click listener, then calls the parent
 * unbind, and a second call throws IllegalStateException.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class BalthazarFormFieldDateType_ViewBinding extends BalthazarFormFieldAbstractTextType_ViewBinding {
    private BalthazarFormFieldDateType target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View view7f09018c;

    @UiThread
    public BalthazarFormFieldDateType_ViewBinding(BalthazarFormFieldDateType target) {
        this(target, target);
    }

    @UiThread
    public BalthazarFormFieldDateType_ViewBinding(final BalthazarFormFieldDateType target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws if the view is missing or of another type, and names the
        // field in the message.
        target.txtLabel = Utils.findRequiredViewAsType(source, R.id.form_field_text_label, "field 'txtLabel'", TextView.class);
        target.txtError = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.form_field_text_error, "field 'txtError'", TextView.class);
        view = Utils.findRequiredView(source, R.id.form_field_text_edittext, "method 'onFieldClick'");
        view7f09018c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFieldClick();
            }
        });
    }

    @Override
    public void unbind() {
        final BalthazarFormFieldDateType target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtLabel = null;
        target.txtError = null;

        view7f09018c.setOnClickListener(null);
        view7f09018c = null;

        super.unbind();
    }
}
