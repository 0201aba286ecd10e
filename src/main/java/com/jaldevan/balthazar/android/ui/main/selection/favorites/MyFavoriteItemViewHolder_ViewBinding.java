/*
 * Connects MyFavoriteItemViewHolder to its views. The constructor finds the title text view and
 * the favorite button by id and assigns them to the holder, failing if either is missing or of the
 * wrong type. unbind clears both fields.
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

public class MyFavoriteItemViewHolder_ViewBinding implements Unbinder {
  private MyFavoriteItemViewHolder target;

  @UiThread
  public MyFavoriteItemViewHolder_ViewBinding(MyFavoriteItemViewHolder target, View source) {
    this.target = target;

    target.contextTitleTextView = Utils.findRequiredViewAsType(source, R.id.item_home_favorite_content_title_textview, "field 'contextTitleTextView'", TextView.class);
    target.imgFavorite = Utils.findRequiredViewAsType(source, R.id.remove_button, "field 'imgFavorite'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFavoriteItemViewHolder target = this.target;
    // Unbinding twice fails, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contextTitleTextView = null;
    target.imgFavorite = null;
  }
}
