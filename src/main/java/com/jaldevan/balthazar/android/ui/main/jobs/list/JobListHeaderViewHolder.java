/*
 * Holds one section header row of the job list and shows the Domain's display name.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

@Deprecated
public class JobListHeaderViewHolder extends BaseListViewHolder<Object> {

    @BindView(R.id.item_header_textview)
    TextView titleTextView;

    static JobListHeaderViewHolder newInstance(Context context, ViewGroup parent) {
        // Inflated against the parent without attaching it, because the RecyclerView attaches the
        // row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_header_jobs, parent, false);
        JobListHeaderViewHolder viewHolder = new JobListHeaderViewHolder(view);
        return viewHolder;
    }

    private JobListHeaderViewHolder(View itemView) {
       super(itemView);
       ButterKnife.bind(this, itemView);
    }

    @Override
    public void update(int position, Object item) {
        // Non-Domain items leave the previous text in place, which on a recycled holder is that of
        // the last Domain bound.
        if (item instanceof Domain)
            titleTextView.setText(((Domain) item).getDisplayName());
    }
}
