/*
 * Connects LoginButton's icon and text fields to views found by id in a source view, and clears
 * them again on unbind. The one-argument constructor uses the button itself as the source. The
 * target reference is set to null on the first unbind, so a second call throws
 * IllegalStateException.
 */
package com.jaldevan.balthazar.android.ui.login.signin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class LoginButton_ViewBinding implements Unbinder {
  private LoginButton target;

  @UiThread
  public LoginButton_ViewBinding(LoginButton target) {
    this(target, target);
  }

  @UiThread
  public LoginButton_ViewBinding(LoginButton target, View source) {
    this.target = target;

    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.login_button_icon_imageview, "field 'iconImageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.login_button_textview, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.textView = null;
  }
}
