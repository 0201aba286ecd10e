/*
 * Assigns the row view holder's time, title and logo views from the row layout and nulls them
 * again on unbind.
 */
package com.jaldevan.balthazar.android.ui.main.events.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class EventsListViewHolder_ViewBinding implements Unbinder {
  private EventsListViewHolder target;

  @UiThread
  public EventsListViewHolder_ViewBinding(EventsListViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, naming the field in
    // the message.
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.item_events_list_event_time_textview, "field 'timeTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.item_events_list_event_title_textview, "field 'titleTextView'", TextView.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.item_events_list_event_logo_imageview, "field 'logoImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first so that a second unbind throws instead of clearing the views
    // twice.
    EventsListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeTextView = null;
    target.titleTextView = null;
    target.logoImageView = null;
  }
}
