/*
 * Binds EventsListCalendarViewHolder to its layout. The constructor assigns the calendar and month
 * text fields and hooks the previous and next month buttons to the holder's click methods. It
 * keeps those two button views so unbind can detach their listeners. unbind clears everything, and
 * a second call throws.
 */
package com.jaldevan.balthazar.android.ui.main.events.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.jaldevan.balthazar.android.R;

public class EventsListCalendarViewHolder_ViewBinding implements Unbinder {
  private EventsListCalendarViewHolder target;

  private View view2131296592;

  private View view2131296591;

  @UiThread
  public EventsListCalendarViewHolder_ViewBinding(final EventsListCalendarViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws with the named field or method in its message if the id is absent or has
    // the wrong type.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.item_events_list_calendar_view, "field 'calendarView'", CompactCalendarView.class);
    target.calendarMonthTextView = Utils.findRequiredViewAsType(source, R.id.events_list_calendar_month_textview, "field 'calendarMonthTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.events_list_calendar_previous_month_button, "method 'onPreviousMonthButtonClicked'");
    view2131296592 = view;
    // ButterKnife's debouncing listener drops a rapid repeat click, so one quick double tap moves
    // the month once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousMonthButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.events_list_calendar_next_month_button, "method 'onNextMonthButtonClicked'");
    view2131296591 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextMonthButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventsListCalendarViewHolder target = this.target;
    // Clearing target first makes a second unbind fail fast rather than act on released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.calendarMonthTextView = null;

    view2131296592.setOnClickListener(null);
    view2131296592 = null;
    view2131296591.setOnClickListener(null);
    view2131296591 = null;
  }
}
