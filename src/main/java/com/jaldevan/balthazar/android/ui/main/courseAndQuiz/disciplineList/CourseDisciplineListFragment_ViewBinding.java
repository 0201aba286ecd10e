/*
 * Wires a CourseDisciplineListFragment to its inflated layout. The constructor looks up each
 * required child of source by id, casts it and stores it in a field of the fragment, then attaches
 * a debounced click handler to the quiz-of-the-day button. unbind must run exactly once, after the
 * views are no longer used; it clears those fields and removes the handler so the fragment stops
 * holding the old view tree.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public class CourseDisciplineListFragment_ViewBinding implements Unbinder {
  private CourseDisciplineListFragment target;

  /**
   * Kept apart from the typed field so unbind can still remove the click listener after
   * target.btnQuizOfTheDay has been set to null.
   */
  private View btnQuizOfTheDayView;

  @UiThread
  public CourseDisciplineListFragment_ViewBinding(final CourseDisciplineListFragment target,
      View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if source lacks the id or the view has another type, so a
    // layout edit that drops or retypes one of these views fails here at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.course_discipline_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.txtProgrammeSection = Utils.findRequiredViewAsType(source, R.id.txt_title_programme, "field 'txtProgrammeSection'", TextView.class);
    target.recyclerViewNomadPlus = Utils.findRequiredViewAsType(source, R.id.course_discipline_list_recyclerview_nomadplus, "field 'recyclerViewNomadPlus'", RecyclerView.class);
    target.txtNomadPlusSection = Utils.findRequiredViewAsType(source, R.id.txt_title_nomadplus, "field 'txtNomadPlusSection'", TextView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.course_discipline_list_errorview, "field 'errorView'", ErrorView.class);
    // These ids come from a different R class than the rest; progressBar is stored as a plain View
    // because no type is requested.
    target.progressBar = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.list_progressbar, "field 'progressBar'");
    target.groupAd = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.group_ad, "field 'groupAd'", ViewGroup.class);
    view = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.btn_quiz, "field 'btnQuizOfTheDay' and method 'onQuizOfTheDayClicked'");
    target.btnQuizOfTheDay = Utils.castView(view, com.jaldevan.bonsplans.R.id.btn_quiz, "field 'btnQuizOfTheDay'", TextView.class);
    btnQuizOfTheDayView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has run once
    // more, so a quick double tap calls onQuizOfTheDayClicked a single time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuizOfTheDayClicked();
      }
    });
    target.btnQuizActu = Utils.findRequiredViewAsType(source, R.id.btn_quiz_actu, "field 'btnQuizActu'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDisciplineListFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating the teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.txtProgrammeSection = null;
    target.recyclerViewNomadPlus = null;
    target.txtNomadPlusSection = null;
    target.errorView = null;
    target.progressBar = null;
    target.groupAd = null;
    target.btnQuizOfTheDay = null;
    target.btnQuizActu = null;
    target.scrollView = null;

    btnQuizOfTheDayView.setOnClickListener(null);
    btnQuizOfTheDayView = null;
  }
}
