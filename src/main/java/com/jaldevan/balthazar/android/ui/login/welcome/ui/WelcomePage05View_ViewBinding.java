/*
 * Assigns the eight view fields of a WelcomePage05View from children found by id under a source
 * view, and nulls them on unbind. ButterKnife locates this class by name when WelcomePage05View
 * calls ButterKnife.bind(this).
 */
package com.jaldevan.balthazar.android.ui.login.welcome.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class WelcomePage05View_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, and the guard in unbind relies on that.
   */
  private WelcomePage05View target;

  @UiThread
  public WelcomePage05View_ViewBinding(WelcomePage05View target) {
    // Uses the page itself as the search root, so its layout must be inflated first.
    this(target, target);
  }

  @UiThread
  public WelcomePage05View_ViewBinding(WelcomePage05View target, View source) {
    this.target = target;

    // Throws if an id is absent, naming the quoted field, and the typed form also casts to
    // TextView.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.centerContainer = Utils.findRequiredView(source, R.id.welcome_center_container, "field 'centerContainer'");
    target.centerCircle = Utils.findRequiredView(source, R.id.center_circle, "field 'centerCircle'");
    target.indicator1 = Utils.findRequiredView(source, R.id.image_indicator1, "field 'indicator1'");
    target.indicator2 = Utils.findRequiredView(source, R.id.image_indicator2, "field 'indicator2'");
    target.indicator3 = Utils.findRequiredView(source, R.id.image_indicator3, "field 'indicator3'");
    target.indicator4 = Utils.findRequiredView(source, R.id.image_indicator4, "field 'indicator4'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomePage05View target = this.target;
    // Calling unbind a second time throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descriptionView = null;
    target.centerContainer = null;
    target.centerCircle = null;
    target.indicator1 = null;
    target.indicator2 = null;
    target.indicator3 = null;
    target.indicator4 = null;
  }
}
