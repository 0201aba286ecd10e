/*
 * Binds PlanningFragment's views and clicks for ButterKnife. The constructor looks up each view in
 * the inflated layout, assigns the fragment's fields, and installs click listeners that call
 * onClickTime and onButtonValidate. unbind reverses every step, nulling the fields and detaching
 * the listeners, and can run only once per binding.
 */
package com.jaldevan.balthazar.android.ui.main.selection.challenge.planning;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.bonsplans.R;

public class PlanningFragment_ViewBinding implements Unbinder {
  private PlanningFragment target;

  /**
   * Kept only so unbind can remove the click listeners; btn_validate has no field in the fragment.
   */
  private View txtTimeView;

  private View btnValidateView;

  @UiThread
  public PlanningFragment_ViewBinding(final PlanningFragment target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    View view;
    // txt_time is both a field and a click target, so it is found once and then cast rather than
    // looked up twice.
    view = Utils.findRequiredView(source, com.jaldevan.balthazar.android.R.id.txt_time, "field 'txtTime' and method 'onClickTime'");
    target.txtTime = Utils.castView(view, com.jaldevan.balthazar.android.R.id.txt_time, "field 'txtTime'", TextView.class);
    txtTimeView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a double tap does
    // not open two pickers or validate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTime();
      }
    });
    target.groupDaysMondayToThurday = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.group_days_row_1, "field 'groupDaysMondayToThurday'", ViewGroup.class);
    target.getGroupDaysFridayToSunday = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.group_days_row_2, "field 'getGroupDaysFridayToSunday'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_validate, "method 'onButtonValidate'");
    btnValidateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonValidate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanningFragment target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtTime = null;
    target.groupDaysMondayToThurday = null;
    target.getGroupDaysFridayToSunday = null;

    txtTimeView.setOnClickListener(null);
    txtTimeView = null;
    btnValidateView.setOnClickListener(null);
    btnValidateView = null;
  }
}
