/*
 * Connects MyFavoriteItemHeaderViewHolder to its views. The constructor finds the arrow and title
 * views by id and assigns them to the holder, failing if either is absent or of the wrong type,
 * and unbind clears both fields.
 */
package com.jaldevan.balthazar.android.ui.main.selection.favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class MyFavoriteItemHeaderViewHolder_ViewBinding implements Unbinder {
  private MyFavoriteItemHeaderViewHolder target;

  @UiThread
  public MyFavoriteItemHeaderViewHolder_ViewBinding(MyFavoriteItemHeaderViewHolder target,
      View source) {
    this.target = target;

    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.icon_arrow, "field 'imgArrow'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.txt_title, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFavoriteItemHeaderViewHolder target = this.target;
    // A second unbind fails, because the target reference is cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgArrow = null;
    target.txtTitle = null;
  }
}
