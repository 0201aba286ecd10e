/*
 * Header row of the partners list: it inflates a layout with one title TextView and shows a
 * Domain's display name in it. The adapter creates it through the static factory only, and the
 * constructor binds the view.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list;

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
public class PartnersListHeaderViewHolder  extends BaseListViewHolder<Object> {
    @BindView(R.id.item_header_textview) TextView titleTextView;

    static PartnersListHeaderViewHolder newInstance(Context context, ViewGroup parent) {
        // Inflated against parent with attachToRoot false, so the RecyclerView attaches the view
        // itself while the parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_partners_header, parent, false);
        return new PartnersListHeaderViewHolder(view);
    }

    private PartnersListHeaderViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    @Override
    public void update(int adapterPosition, Object dataObj) {
        // Objects other than a Domain leave the text unchanged, so a recycled holder keeps its
        // previous title.
        if (dataObj instanceof Domain) {
            titleTextView.setText(((Domain) dataObj).getDisplayName());
        }
    }
}
