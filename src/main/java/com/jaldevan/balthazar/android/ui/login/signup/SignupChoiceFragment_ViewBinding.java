/*
 * Wires SignupChoiceFragment to its layout. The constructor assigns the title and description text
 * views to the fragment. It gives the Google and mail buttons debounced listeners that call
 * onGoogleButtonClicked and onEmailButtonClicked. unbind clears the fields and listeners and may
 * run only once.
 */
package com.jaldevan.balthazar.android.ui.login.signup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.bonsplans.R;

public class SignupChoiceFragment_ViewBinding implements Unbinder {
  private SignupChoiceFragment target;

  /**
   * Both buttons are held here only so unbind can remove their listeners, since the fragment keeps
   * no fields for them.
   */
  private View signupGoogleButton;

  private View signupMailButton;

  @UiThread
  public SignupChoiceFragment_ViewBinding(final SignupChoiceFragment target, View source) {
    this.target = target;

    View view;
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txtDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.signup_google_button, "method 'onGoogleButtonClicked'");
    signupGoogleButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleButtonClicked();
      }
    });
    // The local view is reused for the second button once the first button's listener is attached.
    view = Utils.findRequiredView(source, R.id.signup_mail_button, "method 'onEmailButtonClicked'");
    signupMailButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupChoiceFragment target = this.target;
    // target is cleared on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtDescription = null;

    signupGoogleButton.setOnClickListener(null);
    signupGoogleButton = null;
    signupMailButton.setOnClickListener(null);
    signupMailButton = null;
  }
}
