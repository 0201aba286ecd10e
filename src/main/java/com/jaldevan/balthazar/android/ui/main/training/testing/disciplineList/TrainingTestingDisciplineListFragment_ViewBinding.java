/*
 * Fills the fragment's list, error and progress view fields from its inflated layout, and clears
 * them on unbind. Each lookup is required, so a missing view fails when binding. The target is
 * nulled first, so a second unbind throws rather than clearing the fields again.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public class TrainingTestingDisciplineListFragment_ViewBinding implements Unbinder {
  private TrainingTestingDisciplineListFragment target;

  @UiThread
  public TrainingTestingDisciplineListFragment_ViewBinding(TrainingTestingDisciplineListFragment target,
      View source) {
    this.target = target;

    // The list and error views are checked against their expected classes, so a layout with a
    // different view type fails at bind time rather than on first use.
    target.disciplineRecyclerView = Utils.findRequiredViewAsType(source, R.id.training_testing_discipline_list_recyclerview, "field 'disciplineRecyclerView'", RecyclerView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.training_testing_discipline_list_errorview, "field 'errorView'", ErrorView.class);
    // The progress view is looked up as a plain View with no type check, which is enough because
    // only its visibility is changed.
    target.progressBar = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.list_progressbar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingTestingDisciplineListFragment target = this.target;
    // Calling unbind twice throws here, so onDestroyView must run at most once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.disciplineRecyclerView = null;
    target.errorView = null;
    target.progressBar = null;
  }
}
