/*
 * Assigns the eight view fields of a WelcomePage06View from children found by id under a source
 * view, and nulls them again on unbind. ButterKnife locates this class by name when
 * WelcomePage06View calls ButterKnife.bind(this).
 */
package com.jaldevan.balthazar.android.ui.login.welcome.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class WelcomePage06View_ViewBinding implements Unbinder {
  /**
   * Holds the page until unbind, and the null left afterwards marks it as unbound.
   */
  private WelcomePage06View target;

  @UiThread
  public WelcomePage06View_ViewBinding(WelcomePage06View target) {
    // The page is its own search root, so it needs its layout inflated first.
    this(target, target);
  }

  @UiThread
  public WelcomePage06View_ViewBinding(WelcomePage06View target, View source) {
    this.target = target;

    // Throws on a missing id, with the quoted field name in the message, and the typed form also
    // casts to TextView.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.centerContainer = Utils.findRequiredView(source, R.id.welcome_center_container, "field 'centerContainer'");
    target.centerCircle = Utils.findRequiredView(source, R.id.center_circle, "field 'centerCircle'");
    target.hand01 = Utils.findRequiredView(source, R.id.hand01, "field 'hand01'");
    target.dot01 = Utils.findRequiredView(source, R.id.dot01, "field 'dot01'");
    target.check01 = Utils.findRequiredView(source, R.id.check01, "field 'check01'");
    target.check02 = Utils.findRequiredView(source, R.id.check02, "field 'check02'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomePage06View target = this.target;
    // A repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descriptionView = null;
    target.centerContainer = null;
    target.centerCircle = null;
    target.hand01 = null;
    target.dot01 = null;
    target.check01 = null;
    target.check02 = null;
  }
}
