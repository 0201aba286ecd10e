/*
 * Connects WelcomePage08View's nine bound fields (title, description, center container, center
 * circle and the five views cp, ce1, ce2, cm1, cm2) to views with matching ids under a source
 * root. unbind nulls the same nine fields and drops the target, allowing one clear per binding.
 */
package com.jaldevan.balthazar.android.ui.login.welcome.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class WelcomePage08View_ViewBinding implements Unbinder {
  private WelcomePage08View target;

  @UiThread
  public WelcomePage08View_ViewBinding(WelcomePage08View target) {
    // Looks every id up under the page view itself.
    this(target, target);
  }

  @UiThread
  public WelcomePage08View_ViewBinding(WelcomePage08View target, View source) {
    this.target = target;

    // A missing id, or a non-TextView for the two typed lookups, throws an exception quoting this
    // field text, so layout and class must stay in step.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.centerContainer = Utils.findRequiredView(source, R.id.welcome_center_container, "field 'centerContainer'");
    target.centerCircle = Utils.findRequiredView(source, R.id.center_circle, "field 'centerCircle'");
    target.cp = Utils.findRequiredView(source, R.id.cp, "field 'cp'");
    target.ce1 = Utils.findRequiredView(source, R.id.ce1, "field 'ce1'");
    target.ce2 = Utils.findRequiredView(source, R.id.ce2, "field 'ce2'");
    target.cm1 = Utils.findRequiredView(source, R.id.cm1, "field 'cm1'");
    target.cm2 = Utils.findRequiredView(source, R.id.cm2, "field 'cm2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomePage08View target = this.target;
    // A second unbind call reaches this null check and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descriptionView = null;
    target.centerContainer = null;
    target.centerCircle = null;
    target.cp = null;
    target.ce1 = null;
    target.ce2 = null;
    target.cm1 = null;
    target.cm2 = null;
  }
}
