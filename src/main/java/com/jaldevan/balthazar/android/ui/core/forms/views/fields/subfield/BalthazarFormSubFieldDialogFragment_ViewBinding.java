/*
 * Binds the sub-field dialog's title, list and validate views and attaches click handlers to the
 * validate and close buttons. The clicked views are also kept in private fields so that unbind can
 * remove their listeners, after which neither view holds a reference to the fragment. Both
 * handlers use DebouncingOnClickListener, which ignores repeat taps that come too close together.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class BalthazarFormSubFieldDialogFragment_ViewBinding implements Unbinder {
  private BalthazarFormSubFieldDialogFragment target;

  private View validateButtonView;

  private View closeButtonView;

  @UiThread
  public BalthazarFormSubFieldDialogFragment_ViewBinding(
      final BalthazarFormSubFieldDialogFragment target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.form_subfield_title_textview, "field 'titleTextView'", TextView.class);
    target.optionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.form_subfield_options_recyclerview, "field 'optionsRecyclerView'", RecyclerView.class);
    View view;
    // A single lookup gives the validate view, which is stored on the fragment and also gets the
    // click handler.
    view = Utils.findRequiredView(source, R.id.form_subfield_validate_button, "field 'validateButton' and method 'onValidateButtonClicked'");
    target.validateButton = view;
    validateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValidateButtonClicked();
      }
    });
    // The close view is looked up only for its click handler and is not stored on the fragment.
    view = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.btn_close, "method 'onCloseButtonClicked'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BalthazarFormSubFieldDialogFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.optionsRecyclerView = null;
    target.validateButton = null;

    // Listeners are removed before the references are dropped, so views that outlive the binding
    // cannot call back into the fragment.
    validateButtonView.setOnClickListener(null);
    validateButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
