/*
 * Connects WelcomePage07View's title, description, center container, center circle, train, car and
 * plane fields to the views with matching ids under a source root. unbind later nulls the same
 * seven fields and drops the target, so each binding can be cleared only once.
 */
package com.jaldevan.balthazar.android.ui.login.welcome.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class WelcomePage07View_ViewBinding implements Unbinder {
  private WelcomePage07View target;

  @UiThread
  public WelcomePage07View_ViewBinding(WelcomePage07View target) {
    // Uses the page view itself as the root that every id is looked up under.
    this(target, target);
  }

  @UiThread
  public WelcomePage07View_ViewBinding(WelcomePage07View target, View source) {
    this.target = target;

    // A lookup throws if the id is absent or, for the typed calls, the view is not a TextView, and
    // quotes the field text given here, so a layout mismatch fails at bind time.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.centerContainer = Utils.findRequiredView(source, R.id.welcome_center_container, "field 'centerContainer'");
    target.centerCircle = Utils.findRequiredView(source, R.id.center_circle, "field 'centerCircle'");
    target.train = Utils.findRequiredView(source, R.id.train, "field 'train'");
    target.car = Utils.findRequiredView(source, R.id.car, "field 'car'");
    target.plane = Utils.findRequiredView(source, R.id.plane, "field 'plane'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomePage07View target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind call fail at the null check.
    this.target = null;

    target.titleView = null;
    target.descriptionView = null;
    target.centerContainer = null;
    target.centerCircle = null;
    target.train = null;
    target.car = null;
    target.plane = null;
  }
}
