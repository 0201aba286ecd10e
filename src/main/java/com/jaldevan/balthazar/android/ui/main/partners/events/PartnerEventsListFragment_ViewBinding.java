/*
 * Connects PartnerEventsListFragment to its layout: the constructor looks up three views in the
 * inflated root and stores them in the fragment's fields, and unbind clears them.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.bonsplans.R;

public class PartnerEventsListFragment_ViewBinding implements Unbinder {
  private PartnerEventsListFragment target;

  @UiThread
  public PartnerEventsListFragment_ViewBinding(PartnerEventsListFragment target, View source) {
    this.target = target;

    // The required-view lookups fail right away if the layout lacks one of these ids or if the
    // view has the wrong type.
    target.errorView = Utils.findRequiredViewAsType(source, R.id.list_errorview, "field 'errorView'", ErrorView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.list_progressbar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PartnerEventsListFragment target = this.target;
    // A second unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorView = null;
    target.recyclerView = null;
    target.progressBar = null;
  }
}
