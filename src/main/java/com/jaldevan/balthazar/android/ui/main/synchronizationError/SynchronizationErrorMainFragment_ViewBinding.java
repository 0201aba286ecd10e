/*
 * Connects a SynchronizationErrorMainFragment to its inflated layout. The constructor looks up the
 * error view and the logout text view as required views, stores the error view on the fragment,
 * and sends debounced clicks on the logout view to onLogoutButtonClicked. unbind reverses this
 * exactly once, clearing the fragment field and the click listener; any later call throws because
 * the target was already cleared.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public class SynchronizationErrorMainFragment_ViewBinding implements Unbinder {
  private SynchronizationErrorMainFragment target;

  /**
   * Kept so that unbind can detach the click listener from the logout view.
   */
  private View view2131296882;

  @UiThread
  public SynchronizationErrorMainFragment_ViewBinding(final SynchronizationErrorMainFragment target,
      View source) {
    this.target = target;

    target.errorView = Utils.findRequiredViewAsType(source, R.id.main_synchronization_errorview, "field 'errorView'", ErrorView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.main_synchronization_logout_textview, "method 'onLogoutButtonClicked'");
    view2131296882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLogoutButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SynchronizationErrorMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorView = null;

    view2131296882.setOnClickListener(null);
    view2131296882 = null;
  }
}
