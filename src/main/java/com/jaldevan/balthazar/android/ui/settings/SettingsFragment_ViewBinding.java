/*
 * Connects a SettingsFragment to its inflated view: the constructor assigns switchSync and routes
 * clicks on the sync button to onClickSync, and unbind undoes both. Both views are looked up as
 * required, so binding fails if either is missing from source.
 */
package com.jaldevan.balthazar.android.ui.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  private View view7f0900a9;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target.switchSync = Utils.findRequiredViewAsType(source, R.id.switch_sync, "field 'switchSync'", SwitchCompat.class);
    view = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.btn_sync, "method 'onClickSync'");
    view7f0900a9 = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after one it has already
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSync();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // Because target is set to null on the first unbind, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchSync = null;

    view7f0900a9.setOnClickListener(null);
    view7f0900a9 = null;
  }
}
