/*
 * Binds the holder's four views and icon size from a row view, and later clears them. The
 * constructor looks up each view by id and type, and reads the dimension in pixels from the view's
 * context. unbind nulls the view fields and can run only once per binding.
 */
package com.jaldevan.balthazar.android.ui.main.selection.playlist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class MyPlaylistItemViewHolder_ViewBinding implements Unbinder {
  private MyPlaylistItemViewHolder target;

  @UiThread
  public MyPlaylistItemViewHolder_ViewBinding(MyPlaylistItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and the
    // quoted field name goes into that failure's message.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.play_list_title, "field 'titleView'", TextView.class);
    target.playbackButtonView = Utils.findRequiredViewAsType(source, R.id.play_list_playback_button, "field 'playbackButtonView'", ImageView.class);
    target.disciplineIconImageView = Utils.findRequiredViewAsType(source, R.id.item_home_favorite_discipline_icon_imageview, "field 'disciplineIconImageView'", ImageView.class);
    target.iconRemove = Utils.findRequiredViewAsType(source, R.id.remove_button, "field 'iconRemove'", ImageView.class);

    Context context = source.getContext();
    // getDimensionPixelSize rounds the dimension to whole pixels, and this is the value later
    // passed as width and height when icons are decoded.
    target.iconSize = context.getResources().getDimensionPixelSize(R.dimen.discipline_icon_size);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPlaylistItemViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // iconSize is a primitive, so only the view references are released.
    target.titleView = null;
    target.playbackButtonView = null;
    target.disciplineIconImageView = null;
    target.iconRemove = null;
  }
}
