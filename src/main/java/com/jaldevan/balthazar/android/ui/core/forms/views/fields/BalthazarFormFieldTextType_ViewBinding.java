/*
 * Binds the text field's label and error views and routes the edit text's editor actions to
 * onEditorAction, then undoes all of this on unbind. The parent binding runs first in the
 * constructor and last in unbind. As a result, base-class views are bound before the ones here and
 * cleared after them.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class BalthazarFormFieldTextType_ViewBinding extends BalthazarFormFieldAbstractTextType_ViewBinding {
  private BalthazarFormFieldTextType target;

  private View view7f09018c;

  @UiThread
  public BalthazarFormFieldTextType_ViewBinding(BalthazarFormFieldTextType target) {
    this(target, target);
  }

  @UiThread
  public BalthazarFormFieldTextType_ViewBinding(final BalthazarFormFieldTextType target, View source) {
    super(target, source);

    this.target = target;

    target.txtLabel = Utils.findRequiredViewAsType(source, R.id.form_field_text_label, "field 'txtLabel'", TextView.class);
    target.txtError = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.form_field_text_error, "field 'txtError'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.form_field_text_edittext, "method 'onEditorAction'");
    // Keeps the edit text so that unbind can remove the same listener.
    view7f09018c = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Passes the listener's result through, so returning false keeps the default handling.
        return target.onEditorAction(p0, p1, p2);
      }
    });
  }

  @Override
  public void unbind() {
    BalthazarFormFieldTextType target = this.target;
    // Unbinding twice throws before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLabel = null;
    target.txtError = null;

    ((TextView) view7f09018c).setOnEditorActionListener(null);
    view7f09018c = null;

    super.unbind();
  }
}
