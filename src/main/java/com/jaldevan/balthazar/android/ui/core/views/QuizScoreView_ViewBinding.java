/*
 * Fills a QuizScoreView's view and color fields from its children and color resources, and
 * releases the view fields on unbind.
 */
package com.jaldevan.balthazar.android.ui.core.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.bonsplans.R;

public class QuizScoreView_ViewBinding implements Unbinder {
  private QuizScoreView target;

  @UiThread
  public QuizScoreView_ViewBinding(QuizScoreView target) {
    this(target, target);
  }

  @UiThread
  public QuizScoreView_ViewBinding(QuizScoreView target, View source) {
    this.target = target;

    // These views are required: a missing id or wrong type throws, with the field named in the
    // message.
    target.txtValue1 = Utils.findRequiredViewAsType(source, R.id.txt_value1, "field 'txtValue1'", TextView.class);
    target.txtValue2 = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.txt_value2, "field 'txtValue2'", TextView.class);
    // The divider is optional and stays null when the layout lacks it.
    target.divider = source.findViewById(com.jaldevan.balthazar.android.R.id.divider);
    // Colors are resolved once here, from the source view's context.
    Context context = source.getContext();
    target.colorGood = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorProgressCorrect);
    target.colorBad = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorProgressIncorrect);
    target.colorAverage = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.greyish_5);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizScoreView target = this.target;
    // A second unbind throws; the color ints are left in place because they hold no view
    // references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtValue1 = null;
    target.txtValue2 = null;
    target.divider = null;
  }
}
