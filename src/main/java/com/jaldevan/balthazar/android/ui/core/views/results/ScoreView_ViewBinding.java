/*
 * Fills ScoreView's three bound fields from views found by id in a source view, and nulls them on
 * unbind, which can succeed only once.
 */
package com.jaldevan.balthazar.android.ui.core.views.results;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class ScoreView_ViewBinding implements Unbinder {
  private ScoreView target;

  @UiThread
  public ScoreView_ViewBinding(ScoreView target) {
    this(target, target);
  }

  @UiThread
  public ScoreView_ViewBinding(ScoreView target, View source) {
    this.target = target;

    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.view_score_label_textview, "field 'labelTextView'", TextView.class);
    target.valueTextView = Utils.findRequiredViewAsType(source, R.id.view_score_value_textview, "field 'valueTextView'", TextView.class);
    // No type check here, since the field is a plain View; the lookup still fails if the id is
    // absent.
    target.colorBlockView = Utils.findRequiredView(source, R.id.view_score_color_block_view, "field 'colorBlockView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreView target = this.target;
    // A second unbind throws here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTextView = null;
    target.valueTextView = null;
    target.colorBlockView = null;
  }
}
