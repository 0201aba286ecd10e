/*
 * Binds a DisciplineFragment's tab layout, view pager and content container from its inflated
 * view, and clears them again on unbind. The constructor fills the fields once, and unbind may run
 * only once per binding.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.FontCalligraphyTabLayout;

public class DisciplineFragment_ViewBinding implements Unbinder {
  private DisciplineFragment target;

  @UiThread
  public DisciplineFragment_ViewBinding(DisciplineFragment target, View source) {
    this.target = target;

    // Each lookup throws at bind time if the id is missing from the layout or the view has another
    // type, and the quoted field name appears in the error.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", FontCalligraphyTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisciplineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the fragment reference before clearing its fields is what makes any later unbind
    // call fail at the check above.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.contentContainer = null;
  }
}
