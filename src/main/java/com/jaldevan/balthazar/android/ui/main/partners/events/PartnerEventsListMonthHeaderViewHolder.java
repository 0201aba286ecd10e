/*
 * Row holder for the month headings in the sponsor events list: it inflates the heading layout and
 * shows a String item as the heading text.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

class PartnerEventsListMonthHeaderViewHolder extends BaseListViewHolder<Object> {

    @BindView(R.id.item_header_textview)
    TextView titleTextView;

    /**
     * Private so callers go through newInstance, which inflates the correct layout.
     */
    private PartnerEventsListMonthHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    static PartnerEventsListMonthHeaderViewHolder newInstance(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sponsor_event_month_header, parent, false);
        return new PartnerEventsListMonthHeaderViewHolder(view);
    }

    @Override
    public void update(int position, Object item) {
        // Items that are not Strings are ignored, and the text already on the row stays as it was.
        if (item instanceof String) {
            titleTextView.setText(item.toString());
        }
    }
}
