/*
 * Binds the description text view of a sharing card holder and clears it on unbind. Unbinding
 * twice throws, because the target reference is cleared first.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.bonsplans.R;

public class CourseDisciplineListAdapter$SharingItemViewHolder_ViewBinding implements Unbinder {
  private CourseDisciplineListAdapter.SharingItemViewHolder target;

  @UiThread
  public CourseDisciplineListAdapter$SharingItemViewHolder_ViewBinding(CourseDisciplineListAdapter.SharingItemViewHolder target,
      View source) {
    this.target = target;

    // Throws at bind time if the layout lacks this id or the view found is not a TextView.
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txtDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDisciplineListAdapter.SharingItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDescription = null;
  }
}
