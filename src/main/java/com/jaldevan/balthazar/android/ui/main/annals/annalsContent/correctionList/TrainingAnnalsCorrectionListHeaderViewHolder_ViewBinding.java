/*
 * Wires the header holder's two text fields to the views in its inflated row, and clears them
 * again on unbind. ButterKnife's bind call in the holder's constructor creates it.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class TrainingAnnalsCorrectionListHeaderViewHolder_ViewBinding implements Unbinder {
  private TrainingAnnalsCorrectionListHeaderViewHolder target;

  @UiThread
  public TrainingAnnalsCorrectionListHeaderViewHolder_ViewBinding(
      TrainingAnnalsCorrectionListHeaderViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the layout lacks the id or
    // holds another view type there.
    target.gradeTextView = Utils.findRequiredViewAsType(source, R.id.item_training_annals_correction_header_grade_textview, "field 'gradeTextView'", TextView.class);
    target.noGradeExplanationTextView = Utils.findRequiredViewAsType(source, R.id.item_training_annals_correction_header_nograde_explanation_textview, "field 'noGradeExplanationTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingAnnalsCorrectionListHeaderViewHolder target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gradeTextView = null;
    target.noGradeExplanationTextView = null;
  }
}
