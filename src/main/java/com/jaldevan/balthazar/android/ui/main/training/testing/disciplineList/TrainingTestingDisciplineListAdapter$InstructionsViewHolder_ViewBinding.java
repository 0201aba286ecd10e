/*
 * Binds the instructions card holder's single title view from its item layout when the holder is
 * built, and clears that field on unbind. The target is nulled before the view field is cleared,
 * so a second call to unbind throws instead of running twice.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class TrainingTestingDisciplineListAdapter$InstructionsViewHolder_ViewBinding implements Unbinder {
  private TrainingTestingDisciplineListAdapter.InstructionsViewHolder target;

  @UiThread
  public TrainingTestingDisciplineListAdapter$InstructionsViewHolder_ViewBinding(TrainingTestingDisciplineListAdapter.InstructionsViewHolder target,
      View source) {
    this.target = target;

    // The required lookup throws if the layout has no view with this id or that view is not a
    // TextView, so a layout change fails as soon as the holder is built.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.item_header_textview, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingTestingDisciplineListAdapter.InstructionsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
