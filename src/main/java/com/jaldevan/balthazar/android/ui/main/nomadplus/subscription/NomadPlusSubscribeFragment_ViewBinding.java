/*
 * Connects NomadPlusSubscribeFragment to its inflated layout. The constructor looks up each
 * annotated view by id, stores it in the fragment's fields, and routes clicks on the terms and
 * restore links to the fragment's handlers. unbind reverses this by clearing the fields and click
 * listeners, and may be called only once.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.subscription;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

import me.relex.circleindicator.CircleIndicator;

public class NomadPlusSubscribeFragment_ViewBinding implements Unbinder {
  private NomadPlusSubscribeFragment target;

  /**
   * The clicked views are kept so unbind can remove their listeners after the fragment's fields
   * are cleared.
   */
  private View cguView;

  private View restoreSubscriptionView;

  @UiThread
  public NomadPlusSubscribeFragment_ViewBinding(final NomadPlusSubscribeFragment target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, makes the lookup throw; the quoted text names the
    // field in the error message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.pager_indicator, "field 'viewPagerIndicator'", CircleIndicator.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cgu, "field 'btnCgu' and method 'onCGUClicked'");
    target.btnCgu = Utils.castView(view, R.id.btn_cgu, "field 'btnCgu'", TextView.class);
    cguView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCGUClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_restore_subscription, "field 'btnRestore' and method 'onRestoreSubscriptionClicked'");
    target.btnRestore = Utils.castView(view, R.id.btn_restore_subscription, "field 'btnRestore'", TextView.class);
    restoreSubscriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRestoreSubscriptionClicked();
      }
    });
    target.txtLegal = Utils.findRequiredViewAsType(source, R.id.txt_legal, "field 'txtLegal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NomadPlusSubscribeFragment target = this.target;
    // A second unbind call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.viewPagerIndicator = null;
    target.btnCgu = null;
    target.btnRestore = null;
    target.txtLegal = null;

    cguView.setOnClickListener(null);
    cguView = null;
    restoreSubscriptionView.setOnClickListener(null);
    restoreSubscriptionView = null;
  }
}
