/*
 * Wires the favorites fragment's list widgets to its fields from a root view and clears them again
 * on unbind. The constructor looks up each view by id and fails if a required one is missing or
 * has the wrong type; unbind nulls the same fields.
 */
package com.jaldevan.balthazar.android.ui.main.selection.favorites;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.bonsplans.R;

public class MyFavoritesFragment_ViewBinding implements Unbinder {
  private MyFavoritesFragment target;

  @UiThread
  public MyFavoritesFragment_ViewBinding(MyFavoritesFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.list_errorview, "field 'errorView'", ErrorView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.list_progressbar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFavoritesFragment target = this.target;
    // The target field doubles as a flag: after the first unbind it is null, so any later call
    // throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.errorView = null;
    target.progressBar = null;
  }
}
