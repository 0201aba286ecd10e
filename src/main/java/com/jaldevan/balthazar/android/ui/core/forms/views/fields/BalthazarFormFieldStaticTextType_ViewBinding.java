/*
 * Binds the static text field's TextView by id and clears it again on unbind, so the inflated
 * layout must contain that id.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class BalthazarFormFieldStaticTextType_ViewBinding implements Unbinder {
  private BalthazarFormFieldStaticTextType target;

  @UiThread
  public BalthazarFormFieldStaticTextType_ViewBinding(BalthazarFormFieldStaticTextType target) {
    // The view itself is the root searched for the id.
    this(target, target);
  }

  @UiThread
  public BalthazarFormFieldStaticTextType_ViewBinding(BalthazarFormFieldStaticTextType target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView.
    target.staticTextTextView = Utils.findRequiredViewAsType(source, R.id.form_field_statictext_textview, "field 'staticTextTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalthazarFormFieldStaticTextType target = this.target;
    // A second unbind fails fast instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.staticTextTextView = null;
  }
}
