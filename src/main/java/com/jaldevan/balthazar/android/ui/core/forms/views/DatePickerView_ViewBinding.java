/*
 * Connects the two annotated fields of a DatePickerView to views found by id under a source view.
 * Clicks on the edit text are routed to onFieldClick through a debouncing listener. unbind
 * reverses this once: it nulls the fields and removes the click listener, and any later call
 * throws an IllegalStateException.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.jaldevan.balthazar.android.R;

public class DatePickerView_ViewBinding implements Unbinder {
  private DatePickerView target;

  /**
   * Kept only so that unbind can detach the click listener from the same edit text.
   */
  private View view2131296652;

  @UiThread
  public DatePickerView_ViewBinding(DatePickerView target) {
    // Uses the view itself as the root for the id lookups.
    this(target, target);
  }

  @UiThread
  public DatePickerView_ViewBinding(final DatePickerView target, View source) {
    this.target = target;

    View view;
    target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.form_field_text_input_layout, "field 'textInputLayout'", TextInputLayout.class);
    // A single lookup serves both the field and the click method; if the id is missing,
    // findRequiredView throws and quotes this description in the message.
    view = Utils.findRequiredView(source, R.id.form_field_text_edittext, "field 'valueEditText' and method 'onFieldClick'");
    target.valueEditText = Utils.castView(view, R.id.form_field_text_edittext, "field 'valueEditText'", EditText.class);
    view2131296652 = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a fast double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFieldClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DatePickerView target = this.target;
    // unbind can run only once: target is cleared first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textInputLayout = null;
    target.valueEditText = null;

    // Removes the listener so the edit text no longer calls back into the unbound view.
    view2131296652.setOnClickListener(null);
    view2131296652 = null;
  }
}
