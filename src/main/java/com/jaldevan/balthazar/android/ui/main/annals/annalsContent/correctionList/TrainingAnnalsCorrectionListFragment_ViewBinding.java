/*
 * Copies the fragment's correction list RecyclerView from an inflated view into its field and
 * clears it on unbind. Binding fails if the layout lacks a RecyclerView with that id, and a second
 * unbind throws IllegalStateException.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class TrainingAnnalsCorrectionListFragment_ViewBinding implements Unbinder {
  private TrainingAnnalsCorrectionListFragment target;

  @UiThread
  public TrainingAnnalsCorrectionListFragment_ViewBinding(TrainingAnnalsCorrectionListFragment target,
      View source) {
    this.target = target;

    target.correctionListRecyclerView = Utils.findRequiredViewAsType(source, R.id.training_annals_correction_recyclerview, "field 'correctionListRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingAnnalsCorrectionListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.correctionListRecyclerView = null;
  }
}
