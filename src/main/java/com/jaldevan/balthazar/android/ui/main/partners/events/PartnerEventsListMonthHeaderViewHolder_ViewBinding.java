/*
 * Attaches the month header row's title view to its view holder and detaches it again. The
 * constructor looks up the required text view in the row once. Unbind clears the holder's field
 * and its own target, so a second unbind throws instead of running twice.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.jaldevan.balthazar.android.R;

public class PartnerEventsListMonthHeaderViewHolder_ViewBinding implements Unbinder {
  private PartnerEventsListMonthHeaderViewHolder target;

  @UiThread
  public PartnerEventsListMonthHeaderViewHolder_ViewBinding(PartnerEventsListMonthHeaderViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.item_header_textview, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartnerEventsListMonthHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
