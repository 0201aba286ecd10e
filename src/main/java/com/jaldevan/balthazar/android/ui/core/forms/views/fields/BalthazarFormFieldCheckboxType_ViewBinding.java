/*
 * Binds the checkbox and its label TextView of a BalthazarFormFieldCheckboxType by id, and wires
 * checkbox taps to onCheckboxClicked through a debouncing listener. unbind nulls both fields and
 * removes that listener from the checkbox. It can run only once; a second call throws an
 * IllegalStateException.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class BalthazarFormFieldCheckboxType_ViewBinding implements Unbinder {
  private BalthazarFormFieldCheckboxType target;

  /**
   * Keeps the checkbox so unbind can remove the click listener set on it.
   */
  private View view2131296642;

  @UiThread
  public BalthazarFormFieldCheckboxType_ViewBinding(BalthazarFormFieldCheckboxType target) {
    this(target, target);
  }

  @UiThread
  public BalthazarFormFieldCheckboxType_ViewBinding(final BalthazarFormFieldCheckboxType target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method; the description names both for the
    // error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.form_field_checkbox_checkbox, "field 'checkBox' and method 'onCheckboxClicked'");
    target.checkBox = Utils.castView(view, R.id.form_field_checkbox_checkbox, "field 'checkBox'", CheckBox.class);
    view2131296642 = view;
    // Replaces any click listener already on the checkbox; a tap that arrives too soon after the
    // previous one is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckboxClicked();
      }
    });
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.form_field_checkbox_label_textview, "field 'labelTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalthazarFormFieldCheckboxType target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.checkBox = null;
    target.labelTextView = null;

    view2131296642.setOnClickListener(null);
    view2131296642 = null;
  }
}
