/*
 * Connects SingleCourseFragment's annotated fields and click handlers to the views of an inflated
 * layout, and undoes that on unbind. ButterKnife.bind in the fragment returns an instance of this
 * class as the Unbinder, and onDestroyView calls unbind.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.FloatingTextButton;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public class SingleCourseFragment_ViewBinding implements Unbinder {
  private SingleCourseFragment target;

  private View ttsButtonView;
  private View btnQuizView;

  @UiThread
  public SingleCourseFragment_ViewBinding(SingleCourseFragment target, View source) {
    this.target = target;

    // Required lookups throw when the id is missing from the layout; the error message names the
    // field.
    target.contentWebView = Utils.findRequiredViewAsType(source, R.id.single_course_content_webview, "field 'contentWebView'", BalthazarWebView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tts_button, "field 'ttsButton' and method 'onTextToSpeechButtonClicked'");
    target.ttsButton = Utils.castView(view, R.id.tts_button, "field 'ttsButton'", FloatingActionButton.class);
    ttsButtonView = view;
    // The debouncing listener forwards taps to the fragment's handler and drops rapid repeat
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTextToSpeechButtonClicked();
      }
    });
    target.ttsProgressBar = Utils.findRequiredViewAsType(source, R.id.tts_progressbar, "field 'ttsProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_quiz, "field 'btnQuiz' and method 'onQuizButtonClicked'");
    target.btnQuiz = Utils.castView(view, R.id.btn_quiz, "field 'btnQuiz'", FloatingTextButton.class);
    btnQuizView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onQuizButtonClicked();
      }
    });
    // The border and the loader are looked up without the required check, so they stay null in
    // layouts that lack them.
    target.borderBristol = source.findViewById(R.id.border);
    target.loaderView = source.findViewById(R.id.loader_view);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The dimension is converted to whole pixels with the current resources.
    target.floatingButtonPadding = res.getDimensionPixelSize(R.dimen.floating_button_padding);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleCourseFragment target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentWebView = null;
    target.ttsButton = null;
    target.ttsProgressBar = null;
    target.btnQuiz = null;
    target.borderBristol = null;
    target.loaderView = null;

    // The click listeners are removed so the views no longer hold references back to the fragment.
    ttsButtonView.setOnClickListener(null);
    ttsButtonView = null;
    btnQuizView.setOnClickListener(null);
    btnQuizView = null;
  }
}
