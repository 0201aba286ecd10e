/*
 * Binds the picker row holder's title view and reads its two text colours from the source view's
 * context. The colours are resolved once per holder when it is bound. unbind clears only the title
 * view, since the colour ints hold no view.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class BalthazarFormSelectListPickerViewHolder_ViewBinding implements Unbinder {
  private BalthazarFormSelectListPickerViewHolder target;

  @UiThread
  public BalthazarFormSelectListPickerViewHolder_ViewBinding(
      BalthazarFormSelectListPickerViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.item_form_select_list_picker_title_textview, "field 'titleTextView'", TextView.class);
    Context context = source.getContext();
    target.colorEnabled = ContextCompat.getColor(context, R.color.warm_grey);
    target.colorDisabled = ContextCompat.getColor(context, R.color.greyish_4);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalthazarFormSelectListPickerViewHolder target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
