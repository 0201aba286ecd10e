/*
 * Looks up each annotated view of the fragment in the inflated layout, assigns it to the
 * fragment's fields, and wires the start button to onStartButtonClicked. unbind reverses this by
 * nulling the fields and detaching the listener, so the fragment holds no view references after
 * its view is destroyed.
 */
package com.jaldevan.balthazar.android.ui.main.training.examWording;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public class TrainingExamWordingFragment_ViewBinding implements Unbinder {
  private TrainingExamWordingFragment target;

  /**
   * Holds the start button view so unbind can remove its click listener after the fragment's field
   * has been cleared.
   */
  private View view7f0903c0;

  @UiThread
  public TrainingExamWordingFragment_ViewBinding(final TrainingExamWordingFragment target,
      View source) {
    this.target = target;

    View view;
    target.wordingWebView = Utils.findRequiredViewAsType(source, R.id.training_exam_wording_webview, "field 'wordingWebView'", BalthazarWebView.class);
    target.durationAndCoefficientContainer = Utils.findRequiredView(source, R.id.training_exam_wording_annals_info_container, "field 'durationAndCoefficientContainer'");
    target.durationContainer = Utils.findRequiredView(source, R.id.training_exam_wording_duration_container, "field 'durationContainer'");
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.training_exam_wording_duration_value_textview, "field 'durationTextView'", TextView.class);
    target.coefficientContainer = Utils.findRequiredView(source, R.id.training_exam_wording_coefficient_container, "field 'coefficientContainer'");
    target.coefficientTextView = Utils.findRequiredViewAsType(source, R.id.training_exam_wording_coefficient_value_textview, "field 'coefficientTextView'", TextView.class);
    // The start button is looked up once as a plain View so the same reference can be cast into
    // the field and also kept for the listener.
    view = Utils.findRequiredView(source, R.id.training_exam_wording_start_button, "field 'startButton' and method 'onStartButtonClicked'");
    target.startButton = Utils.castView(view, R.id.training_exam_wording_start_button, "field 'startButton'", TextView.class);
    view7f0903c0 = view;
    // ButterKnife's debouncing listener drops clicks that follow another too closely, so a double
    // tap does not launch two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingExamWordingFragment target = this.target;
    // A second call throws, because the first set target to null; each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wordingWebView = null;
    target.durationAndCoefficientContainer = null;
    target.durationContainer = null;
    target.durationTextView = null;
    target.coefficientContainer = null;
    target.coefficientTextView = null;
    target.startButton = null;

    view7f0903c0.setOnClickListener(null);
    view7f0903c0 = null;
  }
}
