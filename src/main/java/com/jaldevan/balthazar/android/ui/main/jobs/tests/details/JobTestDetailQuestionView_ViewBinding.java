/*
 * Binds JobTestDetailQuestionView's five view fields by looking up their ids under a source view.
 * A missing view or a wrong type throws at bind time, naming the field. unbind nulls those fields
 * and may run only once.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.tests.details;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.CircularProgressBar;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public class JobTestDetailQuestionView_ViewBinding implements Unbinder {
  private JobTestDetailQuestionView target;

  @UiThread
  public JobTestDetailQuestionView_ViewBinding(JobTestDetailQuestionView target) {
    // The view is its own root, so lookups start from the view itself.
    this(target, target);
  }

  @UiThread
  public JobTestDetailQuestionView_ViewBinding(JobTestDetailQuestionView target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.question_web_view, "field 'webView'", BalthazarWebView.class);
    target.headerContainer = Utils.findRequiredView(source, R.id.question_quiz_progression_container, "field 'headerContainer'");
    target.questionProgressBar = Utils.findRequiredViewAsType(source, R.id.question_quiz_progression_progressbar, "field 'questionProgressBar'", CircularProgressBar.class);
    target.questionPosition = Utils.findRequiredViewAsType(source, R.id.question_quiz_progression_current, "field 'questionPosition'", TextView.class);
    target.questionTotal = Utils.findRequiredViewAsType(source, R.id.question_quiz_progression_total, "field 'questionTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobTestDetailQuestionView target = this.target;
    // A second unbind throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the view holds no references to the bound children.
    target.webView = null;
    target.headerContainer = null;
    target.questionProgressBar = null;
    target.questionPosition = null;
    target.questionTotal = null;
  }
}
