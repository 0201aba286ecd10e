/*
 * Connects ProfilingFragment's view fields to the views in its inflated layout and disconnects
 * them later. The constructor looks up each view by id in the source view and stores it on the
 * target. unbind sets all those fields back to null and drops the target, so a second unbind
 * throws. Binding must run on the UI thread once the layout exists.
 */
package com.jaldevan.balthazar.android.ui.login.profiling;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.ui.core.forms.views.BalthazarFormView;
import com.jaldevan.balthazar.android.ui.core.views.LinearProgressBar;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.bonsplans.R;

public class ProfilingFragment_ViewBinding implements Unbinder {
  private ProfilingFragment target;

  @UiThread
  public ProfilingFragment_ViewBinding(ProfilingFragment target, View source) {
    this.target = target;

    // Each required lookup fails at bind time if the id is missing or the view has another type,
    // and the field name goes into the error message; the scroll view id comes from a different R
    // class than the others.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.formView = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.profiling_formview, "field 'formView'", BalthazarFormView.class);
    target.groupSummary = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.group_summary, "field 'groupSummary'", ViewGroup.class);
    // No type is checked here, so progressBar is bound as a plain View.
    target.progressBar = Utils.findRequiredView(source, com.jaldevan.balthazar.android.R.id.profiling_progressbar, "field 'progressBar'");
    target.errorView = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.profiling_errorview, "field 'errorView'", ErrorView.class);
    target.appBarTitleTextView = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.login_appbar_title_textview, "field 'appBarTitleTextView'", TextView.class);
    target.mProfilingProgressBar = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.profiling_progress_bar, "field 'mProfilingProgressBar'", LinearProgressBar.class);
    target.btnSchoolInstitutNotFound = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.btn_underline_bottom, "field 'btnSchoolInstitutNotFound'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfilingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that the already-cleared check trips on any later
    // call.
    this.target = null;

    target.scrollView = null;
    target.formView = null;
    target.groupSummary = null;
    target.progressBar = null;
    target.errorView = null;
    target.appBarTitleTextView = null;
    target.mProfilingProgressBar = null;
    target.btnSchoolInstitutNotFound = null;
  }
}
