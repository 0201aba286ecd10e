/*
 * Binds the holder's view fields by hand in the ButterKnife style. The constructor looks up each
 * required view by id in the inflated row and casts it to its field type, failing when a view is
 * missing or of another type. unbind clears the target reference and every bound field so the
 * views can be released; a second call throws.
 */
package com.jaldevan.balthazar.android.ui.main.results.testing;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TestingResultsViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private TestingResultsViewHolder target;

  /**
   * Must run on the UI thread, after the row has been inflated, since it reads views from source.
   */
  @UiThread
  public TestingResultsViewHolder_ViewBinding(TestingResultsViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtScore = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.txt_score, "field 'txtScore'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.txt_description, "field 'txtDescription'", TextView.class);
    target.progressScore = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.progress, "field 'progressScore'", ProgressBar.class);
    target.imgNoContent = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.img_no_content, "field 'imgNoContent'", ImageView.class);
    target.txtCorrect = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.txt_correct, "field 'txtCorrect'", TextView.class);
    target.txtIncorrect = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.txt_incorrect, "field 'txtIncorrect'", TextView.class);
    target.txtRemaining = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.txt_remaining, "field 'txtRemaining'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.txt_time, "field 'txtTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestingResultsViewHolder target = this.target;
    // Guards against a second unbind, which would otherwise silently repeat the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind fails fast even though the local copy still
    // holds the holder.
    this.target = null;

    target.icon = null;
    target.txtTitle = null;
    target.txtScore = null;
    target.txtDescription = null;
    target.progressScore = null;
    target.imgNoContent = null;
    target.txtCorrect = null;
    target.txtIncorrect = null;
    target.txtRemaining = null;
    target.txtTime = null;
  }
}
