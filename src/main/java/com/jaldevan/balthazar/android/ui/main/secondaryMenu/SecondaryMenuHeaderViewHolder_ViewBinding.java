/*
 * Binds the title view of SecondaryMenuHeaderViewHolder: the constructor looks the view up by id
 * and stores it in the holder, and unbind clears it again.
 */
package com.jaldevan.balthazar.android.ui.main.secondaryMenu;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class SecondaryMenuHeaderViewHolder_ViewBinding implements Unbinder {
  private SecondaryMenuHeaderViewHolder target;

  @UiThread
  public SecondaryMenuHeaderViewHolder_ViewBinding(SecondaryMenuHeaderViewHolder target,
      View source) {
    this.target = target;

    // Throws when the row layout lacks a TextView with this id, naming the field in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.item_menu_header_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondaryMenuHeaderViewHolder target = this.target;
    // Unbinding twice throws. The target is dropped before its field is cleared, so the clearing
    // happens only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
