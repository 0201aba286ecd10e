/*
 * Binds the three list views of PartnersListFragment, after the superclass has bound the inherited
 * fields, and clears them again on unbind. Binding looks each view up by id in the given source
 * view and assigns it straight to the fragment's package-visible fields. Unbinding nulls those
 * fields and then lets the superclass clear its own.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.main.domains.AbstractDomainList_ViewBinding;
import com.jaldevan.bonsplans.R;

public class PartnersListFragment_ViewBinding extends AbstractDomainList_ViewBinding {
  private PartnersListFragment target;

  @UiThread
  public PartnersListFragment_ViewBinding(PartnersListFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, with the quoted
    // field name in the message.
    target.errorView = Utils.findRequiredViewAsType(source, R.id.list_errorview, "field 'errorView'", ErrorView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.list_progressbar, "field 'progressBar'");
  }

  @Override
  public void unbind() {
    PartnersListFragment target = this.target;
    // The target is cleared on the first unbind, so a second call fails here instead of touching
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorView = null;
    target.recyclerView = null;
    target.progressBar = null;

    super.unbind();
  }
}
