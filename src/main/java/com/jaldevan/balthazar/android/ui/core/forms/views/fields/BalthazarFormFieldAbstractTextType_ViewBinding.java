/*
 * Binds the valueEditText field of a BalthazarFormFieldAbstractTextType to the view with id
 * form_field_text_edittext. The field is typed as TextView, so an EditText or any other TextView
 * in the layout is accepted. unbind clears the field and can run only once; a second call throws.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class BalthazarFormFieldAbstractTextType_ViewBinding implements Unbinder {
  private BalthazarFormFieldAbstractTextType target;

  @UiThread
  public BalthazarFormFieldAbstractTextType_ViewBinding(BalthazarFormFieldAbstractTextType target) {
    this(target, target);
  }

  @UiThread
  public BalthazarFormFieldAbstractTextType_ViewBinding(BalthazarFormFieldAbstractTextType target, View source) {
    this.target = target;

    // Throws if the id is missing or the view found is not a TextView, so a wrong layout fails at
    // bind time.
    target.valueEditText = Utils.findRequiredViewAsType(source, R.id.form_field_text_edittext, "field 'valueEditText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalthazarFormFieldAbstractTextType target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.valueEditText = null;
  }
}
