/*
 * Binds the results fragment's views by id into its protected fields and clears them again on
 * unbind. The error view and progress bar must be present in the layout. The list is looked up as
 * optional and may stay null. The binder works once only: a second unbind throws.
 */
package com.jaldevan.balthazar.android.ui.main.results.abstractContent;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public class ContentResultsFragment_ViewBinding implements Unbinder {
  private ContentResultsFragment target;

  @UiThread
  public ContentResultsFragment_ViewBinding(ContentResultsFragment target, View source) {
    this.target = target;

    target.errorView = Utils.findRequiredViewAsType(source, R.id.list_errorview, "field 'errorView'", ErrorView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.list_progressbar, "field 'progressBar'");
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.list_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentResultsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target makes any later unbind fail the check above.
    this.target = null;

    target.errorView = null;
    target.progressBar = null;
    target.recyclerView = null;
  }
}
