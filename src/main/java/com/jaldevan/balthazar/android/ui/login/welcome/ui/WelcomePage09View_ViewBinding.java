/*
 * Connects WelcomePage09View's nine bound fields (title, description, center container, center
 * circle, francais, maths, histoire, anglais, emc) to views with matching ids under a source root.
 * unbind nulls those nine fields and drops the target, so a binding can be cleared once.
 */
package com.jaldevan.balthazar.android.ui.login.welcome.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class WelcomePage09View_ViewBinding implements Unbinder {
  private WelcomePage09View target;

  @UiThread
  public WelcomePage09View_ViewBinding(WelcomePage09View target) {
    // Uses the page view itself as the lookup root for every id.
    this(target, target);
  }

  @UiThread
  public WelcomePage09View_ViewBinding(WelcomePage09View target, View source) {
    this.target = target;

    // A missing id, or a non-TextView for the two typed lookups, throws with this field text in
    // the message, so renaming an id in the layout breaks binding immediately.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.centerContainer = Utils.findRequiredView(source, R.id.welcome_center_container, "field 'centerContainer'");
    target.centerCircle = Utils.findRequiredView(source, R.id.center_circle, "field 'centerCircle'");
    target.francais = Utils.findRequiredView(source, R.id.francais, "field 'francais'");
    target.maths = Utils.findRequiredView(source, R.id.maths, "field 'maths'");
    target.histoire = Utils.findRequiredView(source, R.id.histoire, "field 'histoire'");
    target.anglais = Utils.findRequiredView(source, R.id.anglais, "field 'anglais'");
    target.emc = Utils.findRequiredView(source, R.id.emc, "field 'emc'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomePage09View target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first means a repeated unbind fails at the check above rather than
    // touching the fields again.
    this.target = null;

    target.titleView = null;
    target.descriptionView = null;
    target.centerContainer = null;
    target.centerCircle = null;
    target.francais = null;
    target.maths = null;
    target.histoire = null;
    target.anglais = null;
    target.emc = null;
  }
}
