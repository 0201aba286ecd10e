/*
 * Wires a SigninFragment to its inflated layout. The constructor looks up the email field, the
 * password field and the forgotten-password text view by id and stores them in the fragment's
 * fields. It also gives the Google login button a debounced click listener that calls
 * onGoogleLoginButtonClicked. unbind reverses all of this and may run only once; afterwards the
 * fragment's bound fields are null.
 */
package com.jaldevan.balthazar.android.ui.login.signin;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldPasswordType;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldTextType;

public class SigninFragment_ViewBinding implements Unbinder {
  private SigninFragment target;

  /**
   * Kept only so unbind can remove the click listener, because the fragment has no field for this
   * button.
   */
  private View signinGoogleLoginButton;

  @UiThread
  public SigninFragment_ViewBinding(final SigninFragment target, View source) {
    this.target = target;

    View view;
    target.emailFormFieldView = Utils.findRequiredViewAsType(source, R.id.signin_email_edittext, "field 'emailFormFieldView'", BalthazarFormFieldTextType.class);
    target.passwordFormFieldView = Utils.findRequiredViewAsType(source, R.id.signin_password_edittext, "field 'passwordFormFieldView'", BalthazarFormFieldPasswordType.class);
    target.btnForgottenPassword = Utils.findRequiredViewAsType(source, R.id.btn_forgotten_password, "field 'btnForgottenPassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.signin_google_login_button, "method 'onGoogleLoginButtonClicked'");
    signinGoogleLoginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleLoginButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SigninFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailFormFieldView = null;
    target.passwordFormFieldView = null;
    target.btnForgottenPassword = null;

    signinGoogleLoginButton.setOnClickListener(null);
    signinGoogleLoginButton = null;
  }
}
