/*
 * Binds the fragment's four @BindView fields from the inflated root and sends clicks on the
 * play-all button to onPlayAllPlaylistClicked. unbind clears those fields and the click listener,
 * and it may run only once.
 */
package com.jaldevan.balthazar.android.ui.main.selection.playlist;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.FloatingTextButton;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public class MyPlaylistFragment_ViewBinding implements Unbinder {
  private MyPlaylistFragment target;

  /**
   * Holds the clicked view so that unbind can remove its listener.
   */
  private View view7f0900aa;

  @UiThread
  public MyPlaylistFragment_ViewBinding(final MyPlaylistFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_tts_all, "field 'btnPlayAll' and method 'onPlayAllPlaylistClicked'");
    target.btnPlayAll = Utils.castView(view, R.id.btn_tts_all, "field 'btnPlayAll'", FloatingTextButton.class);
    view7f0900aa = view;
    // Debounces repeated clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayAllPlaylistClicked();
      }
    });
    // findRequiredViewAsType throws if the view is missing or has another type, naming the field
    // in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.errorView = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.list_errorview, "field 'errorView'", ErrorView.class);
    target.progressBar = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.list_progressbar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPlaylistFragment target = this.target;
    // A second unbind throws; the fragment sets its Unbinder to null after using it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPlayAll = null;
    target.recyclerView = null;
    target.errorView = null;
    target.progressBar = null;

    view7f0900aa.setOnClickListener(null);
    view7f0900aa = null;
  }
}
