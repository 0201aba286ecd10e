/*
 * Binds a BalthazarFormFieldPasswordType to its inflated views. It assigns the label, error and
 * password edit text fields and routes the edit text's editor actions to the field's
 * onEditorAction, whose return value decides whether an action counts as handled. It implements
 * Unbinder directly, so there is no parent binding to chain. unbind can run only once: it nulls
 * the three fields and removes the editor action listener, and a second call throws
 * IllegalStateException.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.ShowHidePasswordEditText;

public class BalthazarFormFieldPasswordType_ViewBinding implements Unbinder {
  private BalthazarFormFieldPasswordType target;

  /**
   * Kept so unbind can remove the listener from the exact view it was set on.
   */
  private View view7f090184;

  @UiThread
  public BalthazarFormFieldPasswordType_ViewBinding(BalthazarFormFieldPasswordType target) {
    this(target, target);
  }

  @UiThread
  public BalthazarFormFieldPasswordType_ViewBinding(final BalthazarFormFieldPasswordType target,
      View source) {
    this.target = target;

    View view;
    target.txtLabel = Utils.findRequiredViewAsType(source, R.id.form_field_text_label, "field 'txtLabel'", TextView.class);
    target.txtError = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.form_field_text_error, "field 'txtError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.form_field_password_edittext, "field 'editText' and method 'onEditorAction'");
    // The view is found once and then cast; a view of another class fails here with a message
    // naming editText.
    target.editText = Utils.castView(view, R.id.form_field_password_edittext, "field 'editText'", ShowHidePasswordEditText.class);
    view7f090184 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BalthazarFormFieldPasswordType target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLabel = null;
    target.txtError = null;
    target.editText = null;

    ((TextView) view7f090184).setOnEditorActionListener(null);
    view7f090184 = null;
  }
}
