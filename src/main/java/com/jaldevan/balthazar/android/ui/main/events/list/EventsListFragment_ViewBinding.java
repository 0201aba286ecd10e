/*
 * Assigns the events fragment's RecyclerView field from the inflated layout, then nulls it on
 * unbind, so the field is only set between the two.
 */
package com.jaldevan.balthazar.android.ui.main.events.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class EventsListFragment_ViewBinding implements Unbinder {
  private EventsListFragment target;

  @UiThread
  public EventsListFragment_ViewBinding(EventsListFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a RecyclerView, so a layout mismatch
    // fails at bind time.
    target.eventsRecyclerView = Utils.findRequiredViewAsType(source, R.id.events_list_events_recyclerview, "field 'eventsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventsRecyclerView = null;
  }
}
