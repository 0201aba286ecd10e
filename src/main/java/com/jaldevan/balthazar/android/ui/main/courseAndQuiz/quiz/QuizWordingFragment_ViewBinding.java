/*
 * Binds five views of the quiz wording layout into the fragment and connects the close button's
 * clicks to onCloseButtonClicked. unbind clears every bound field, removes the click listener and
 * can succeed only once per binding object.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.AudioMediaPlayerView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public class QuizWordingFragment_ViewBinding implements Unbinder {
  private QuizWordingFragment target;

  /**
   * Holds a reference to the close button so unbind can remove its listener after the fragment's
   * field has been cleared.
   */
  private View closeButtonView;

  @UiThread
  public QuizWordingFragment_ViewBinding(QuizWordingFragment target, View source) {
    this.target = target;

    target.wordingWebView = Utils.findRequiredViewAsType(source, R.id.quiz_wording_mathjaxwebview, "field 'wordingWebView'", BalthazarWebView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.quiz_wording_close_button, "field 'closeButton' and method 'onCloseButtonClicked'");
    target.closeButton = view;
    closeButtonView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a quick double tap closes the dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseButtonClicked();
      }
    });
    target.audioMediaPlayerView = Utils.findRequiredViewAsType(source, R.id.group_audio, "field 'audioMediaPlayerView'", AudioMediaPlayerView.class);
    target.validateQuestionButton = Utils.findRequiredViewAsType(source, R.id.quiz_validate_current_question_textview, "field 'validateQuestionButton'", TextView.class);
    // The progress view is bound as a plain View, so no class check is needed.
    target.progressBar = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.progress, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizWordingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wordingWebView = null;
    target.closeButton = null;
    target.audioMediaPlayerView = null;
    target.validateQuestionButton = null;
    target.progressBar = null;

    // Removing the listener stops the button from keeping the fragment reachable after unbinding.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
