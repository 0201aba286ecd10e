/*
 * ButterKnife binding for AnnalsQuizListFragment. It looks up the list RecyclerView and the
 * progress view when created, and sets both fields back to null on unbind.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.bonsplans.R;

public class AnnalsQuizListFragment_ViewBinding implements Unbinder {
  private AnnalsQuizListFragment target;

  @UiThread
  public AnnalsQuizListFragment_ViewBinding(AnnalsQuizListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    // The progress view is bound as a plain View, because only its visibility is animated.
    target.progressBar = Utils.findRequiredView(source, R.id.list_progressbar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnalsQuizListFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
  }
}
