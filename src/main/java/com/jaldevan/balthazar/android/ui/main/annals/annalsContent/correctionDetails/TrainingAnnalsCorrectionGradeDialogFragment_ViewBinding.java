/*
 * Copies the grade dialog's text view and seek bar from an inflated view into the fragment's
 * fields, and clears them again on unbind. A binding can be cleared only once, and a second unbind
 * throws IllegalStateException.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class TrainingAnnalsCorrectionGradeDialogFragment_ViewBinding implements Unbinder {
  private TrainingAnnalsCorrectionGradeDialogFragment target;

  @UiThread
  public TrainingAnnalsCorrectionGradeDialogFragment_ViewBinding(TrainingAnnalsCorrectionGradeDialogFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the layout lacks either id or the view has another type,
    // so the dialog layout must keep both.
    target.gradeTextView = Utils.findRequiredViewAsType(source, R.id.annals_correction_grade_dialog_grade_textview, "field 'gradeTextView'", TextView.class);
    target.gradeSeekBar = Utils.findRequiredViewAsType(source, R.id.annals_correction_grade_dialog_grade_seekbar, "field 'gradeSeekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingAnnalsCorrectionGradeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields, so any later unbind call is reported as a double
    // unbind.
    this.target = null;

    target.gradeTextView = null;
    target.gradeSeekBar = null;
  }
}
