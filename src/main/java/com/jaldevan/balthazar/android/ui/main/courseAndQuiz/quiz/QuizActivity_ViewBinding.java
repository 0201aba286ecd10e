/*
 * Binds four views of the quiz activity's layout into the activity's fields, and unbind clears
 * them again. The one-argument constructor searches the window's decor view, and the two-argument
 * constructor searches any root view it is given. The fields are filled in the constructor and set
 * back to null by unbind, which can succeed only once for each binding object.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager;

public class QuizActivity_ViewBinding implements Unbinder {
  private QuizActivity target;

  @UiThread
  public QuizActivity_ViewBinding(QuizActivity target) {
    // The decor view holds the whole window hierarchy, so the activity's content view must already
    // be set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuizActivity_ViewBinding(QuizActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another class. The quoted
    // text names the field in that exception message.
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", FrameLayout.class);
    target.screenToolbarTextView = Utils.findRequiredViewAsType(source, R.id.quiz_toolbar_title_textview, "field 'screenToolbarTextView'", TextView.class);
    target.questionsViewPager = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.quiz_questions_viewpager, "field 'questionsViewPager'", DirectionAllowedViewPager.class);
    target.emptyErrorView = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.quiz_content_errorview, "field 'emptyErrorView'", ErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizActivity target = this.target;
    // After the first call, target is null, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.screenToolbarTextView = null;
    target.questionsViewPager = null;
    target.emptyErrorView = null;
  }
}
