/*
 * Binds the picker dialog fragment's view fields to views found in an inflated layout, and clears
 * them again on unbind. The constructor looks up each id in the source view and assigns the result
 * to the matching fragment field. Each required lookup fails at once if its id is absent, and
 * typed lookups also fail on a wrong view type. After unbind the fragment holds none of these view
 * references.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class BalthazarFormSelectListPickerDialogFragment_ViewBinding implements Unbinder {
  private BalthazarFormSelectListPickerDialogFragment target;

  @UiThread
  public BalthazarFormSelectListPickerDialogFragment_ViewBinding(
      BalthazarFormSelectListPickerDialogFragment target, View source) {
    this.target = target;

    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.form_select_list_picker_search_edittext, "field 'searchEditText'", EditText.class);
    target.optionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.form_select_list_picker_recycler_view, "field 'optionsRecyclerView'", RecyclerView.class);
    // progressBar and btnValidate are taken as plain View objects, so no type check is made for
    // them, and their ids come from a different R class than the other three.
    target.progressBar = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.list_progressbar, "field 'progressBar'");
    target.btnValidate = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.btn_validate, "field 'btnValidate'");
    target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'txtEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalthazarFormSelectListPickerDialogFragment target = this.target;
    // A second unbind throws instead of doing nothing; the target is nulled before the fields are
    // cleared, so the same check catches any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEditText = null;
    target.optionsRecyclerView = null;
    target.progressBar = null;
    target.btnValidate = null;
    target.txtEmpty = null;
  }
}
