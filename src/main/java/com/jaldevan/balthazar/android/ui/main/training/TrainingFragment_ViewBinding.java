/*
 * Binds a TrainingFragment's trainingViewPager field to the required training_viewpager view of
 * the inflated layout, failing if that view is missing, and clears the field on unbind. A second
 * unbind throws because the target is cleared on the first.
 */
package com.jaldevan.balthazar.android.ui.main.training;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class TrainingFragment_ViewBinding implements Unbinder {
  private TrainingFragment target;

  @UiThread
  public TrainingFragment_ViewBinding(TrainingFragment target, View source) {
    this.target = target;

    target.trainingViewPager = Utils.findRequiredViewAsType(source, R.id.training_viewpager, "field 'trainingViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trainingViewPager = null;
  }
}
