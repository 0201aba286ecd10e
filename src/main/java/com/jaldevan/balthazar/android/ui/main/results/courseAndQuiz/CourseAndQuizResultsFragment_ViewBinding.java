/*
 * Binds the fragment's six layout views to its fields after the base binding has bound its own,
 * and clears them on unbind before handing over to the base. Every lookup is required, so a layout
 * missing one of these ids fails when the fragment binds.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsFragment_ViewBinding;

public class CourseAndQuizResultsFragment_ViewBinding extends ContentResultsFragment_ViewBinding {
  /**
   * This reference is held separately from the base class's own; it is null after unbind.
   */
  private CourseAndQuizResultsFragment target;

  @UiThread
  public CourseAndQuizResultsFragment_ViewBinding(CourseAndQuizResultsFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.contentContainer = Utils.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
    target.recyclerViewProgresses = Utils.findRequiredViewAsType(source, R.id.progress_list_recyclerview, "field 'recyclerViewProgresses'", RecyclerView.class);
    target.cardTop = Utils.findRequiredViewAsType(source, R.id.card_top, "field 'cardTop'", ViewGroup.class);
    target.cardFlop = Utils.findRequiredViewAsType(source, R.id.card_flop, "field 'cardFlop'", ViewGroup.class);
    target.containerTopFlop = Utils.findRequiredViewAsType(source, R.id.group_topflop, "field 'containerTopFlop'", ViewGroup.class);
    target.recyclerViewCharts = Utils.findRequiredViewAsType(source, R.id.recycler_view_charts, "field 'recyclerViewCharts'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // A second unbind throws here, before the base unbind runs. This class's fields are cleared
    // first, and then the base clears its own.
    CourseAndQuizResultsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.recyclerViewProgresses = null;
    target.cardTop = null;
    target.cardFlop = null;
    target.containerTopFlop = null;
    target.recyclerViewCharts = null;

    super.unbind();
  }
}
