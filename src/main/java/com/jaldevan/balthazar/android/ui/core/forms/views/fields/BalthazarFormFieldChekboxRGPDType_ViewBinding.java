/*
 * Looks up the radio group and its yes and no buttons by id under a source view and assigns them
 * to the fields of a BalthazarFormFieldChekboxRGPDType. No click handlers are wired here; that
 * view listens to the group itself. unbind clears the three fields and can run only once; a second
 * call throws an IllegalStateException.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.bonsplans.R;

public class BalthazarFormFieldChekboxRGPDType_ViewBinding implements Unbinder {
  private BalthazarFormFieldChekboxRGPDType target;

  @UiThread
  public BalthazarFormFieldChekboxRGPDType_ViewBinding(BalthazarFormFieldChekboxRGPDType target) {
    this(target, target);
  }

  @UiThread
  public BalthazarFormFieldChekboxRGPDType_ViewBinding(BalthazarFormFieldChekboxRGPDType target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, so a layout without
    // all three views fails at bind time rather than on first use.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.radioYes = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.radio_yes, "field 'radioYes'", RadioButton.class);
    target.radioNo = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.radio_no, "field 'radioNo'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalthazarFormFieldChekboxRGPDType target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.radioGroup = null;
    target.radioYes = null;
    target.radioNo = null;
  }
}
