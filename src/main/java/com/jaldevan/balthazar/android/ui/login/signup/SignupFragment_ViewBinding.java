/*
 * Looks up the sign-up layout's form, progress and error views in a given root view and assigns
 * them to the fragment's fields. On unbind it sets those fields back to null.
 */
package com.jaldevan.balthazar.android.ui.login.signup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.forms.views.BalthazarFormView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public class SignupFragment_ViewBinding implements Unbinder {
  private SignupFragment target;

  @UiThread
  public SignupFragment_ViewBinding(SignupFragment target, View source) {
    this.target = target;

    // Required lookups fail when no view with that id exists or when the view has the wrong type.
    target.formView = Utils.findRequiredViewAsType(source, R.id.signup_formview, "field 'formView'", BalthazarFormView.class);
    target.progressBar = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.signup_progressbar, "field 'progressBar'");
    target.errorView = Utils.findRequiredViewAsType(source, com.jaldevan.bonsplans.R.id.signup_errorview, "field 'errorView'", ErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupFragment target = this.target;
    // A second unbind throws, because the target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.formView = null;
    target.progressBar = null;
    target.errorView = null;
  }
}
