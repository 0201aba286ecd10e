/*
 * Hooks the update button of a missing-content row to the holder's onItemClicked through a
 * debouncing listener, and removes that listener on unbind. Unbind can run only once, because it
 * clears the target first and a second call throws.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class CourseDisciplineListAdapter$MissingContentViewHolder_ViewBinding implements Unbinder {
  private CourseDisciplineListAdapter.MissingContentViewHolder target;

  /**
   * Kept so that unbind can remove the click listener from the same button it was set on.
   */
  private View view7f0900ac;

  @UiThread
  public CourseDisciplineListAdapter$MissingContentViewHolder_ViewBinding(final CourseDisciplineListAdapter.MissingContentViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_update, "method 'onItemClicked'");
    view7f0900ac = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap does not call
    // the presenter twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0900ac.setOnClickListener(null);
    view7f0900ac = null;
  }
}
