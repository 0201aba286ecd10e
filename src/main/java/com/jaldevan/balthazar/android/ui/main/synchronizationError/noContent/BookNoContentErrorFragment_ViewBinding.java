/*
 * Attaches a BookNoContentErrorFragment to its inflated layout. The error view and the profiling
 * text view are looked up as required views and stored on the fragment, and debounced clicks on
 * the profiling view call onProfilingButtonClicked. unbind undoes this once by clearing both
 * fields and the listener, and it throws on any later call.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError.noContent;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public class BookNoContentErrorFragment_ViewBinding implements Unbinder {
  private BookNoContentErrorFragment target;

  private View view2131296402;

  @UiThread
  public BookNoContentErrorFragment_ViewBinding(final BookNoContentErrorFragment target,
      View source) {
    this.target = target;

    target.errorView = Utils.findRequiredViewAsType(source, R.id.main_synchronization_errorview, "field 'errorView'", ErrorView.class);
    View view;
    // A single lookup serves both the btnProfiling field and the click handler; castView then
    // checks that the view is a TextView before it is stored.
    view = Utils.findRequiredView(source, com.jaldevan.bonsplans.R.id.btn_profiling, "field 'btnProfiling' and method 'onProfilingButtonClicked'");
    target.btnProfiling = Utils.castView(view, com.jaldevan.bonsplans.R.id.btn_profiling, "field 'btnProfiling'", TextView.class);
    view2131296402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onProfilingButtonClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    BookNoContentErrorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorView = null;
    target.btnProfiling = null;

    view2131296402.setOnClickListener(null);
    view2131296402 = null;
  }
}
