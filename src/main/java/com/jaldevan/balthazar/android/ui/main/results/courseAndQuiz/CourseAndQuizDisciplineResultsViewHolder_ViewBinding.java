/*
 * Looks up the holder's seven views in the row, assigns them to its fields, and clears them again
 * on unbind. Every lookup is required, so a row missing an id, or holding a view of the wrong
 * type, fails at bind time instead of leaving a null field.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CourseAndQuizDisciplineResultsViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private CourseAndQuizDisciplineResultsViewHolder target;

  @UiThread
  public CourseAndQuizDisciplineResultsViewHolder_ViewBinding(
      CourseAndQuizDisciplineResultsViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtScore = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.txt_score, "field 'txtScore'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.txt_description, "field 'txtDescription'", TextView.class);
    target.progressScore = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.progress, "field 'progressScore'", ProgressBar.class);
    target.btnMore = Utils.findRequiredView(source, com.jaldevan.balthazar.android.R.id.btn_more, "field 'btnMore'");
    target.imgNoContent = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.img_no_content, "field 'imgNoContent'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a second unbind throws
    // instead of running again.
    CourseAndQuizDisciplineResultsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.txtTitle = null;
    target.txtScore = null;
    target.txtDescription = null;
    target.progressScore = null;
    target.btnMore = null;
    target.imgNoContent = null;
  }
}
