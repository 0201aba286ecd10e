/*
 * Attaches the fragment's view fields to views found by id in the inflated layout, and detaches
 * them again. The constructor assigns all seven fields using ButterKnife's required lookups, which
 * throw when an id is missing from the layout. unbind nulls the target and every field, and
 * refuses to run twice.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.ui.core.forms.views.BalthazarFormView;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.bonsplans.R;

public class EditMemberFieldsFragment_ViewBinding implements Unbinder {
  private EditMemberFieldsFragment target;

  @UiThread
  public EditMemberFieldsFragment_ViewBinding(EditMemberFieldsFragment target, View source) {
    this.target = target;

    target.formView = Utils.findRequiredViewAsType(source, R.id.formview, "field 'formView'", BalthazarFormView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.errorView = Utils.findRequiredViewAsType(source, R.id.signup_errorview, "field 'errorView'", ErrorView.class);
    target.btnValidate = Utils.findRequiredViewAsType(source, R.id.btn_validate, "field 'btnValidate'", CustomCircularProgressButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    // Uses the id from the other R class, matching the annotation on the fragment field.
    target.btnSchoolInstitutNotFound = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.btn_underline_bottom, "field 'btnSchoolInstitutNotFound'", TextView.class);
    target.btnClose = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EditMemberFieldsFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.formView = null;
    target.progressBar = null;
    target.errorView = null;
    target.btnValidate = null;
    target.txtTitle = null;
    target.btnSchoolInstitutNotFound = null;
    target.btnClose = null;
  }
}
