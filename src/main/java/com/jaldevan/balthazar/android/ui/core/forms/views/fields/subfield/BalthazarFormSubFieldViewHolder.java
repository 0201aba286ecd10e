/*
 * Binds one option row of the sub-field list: newInstance inflates the row layout and keeps the
 * presenter, and update sets the option's title and asks the presenter whether that item is
 * chosen. The tick therefore follows the presenter's state on every bind, not anything stored in
 * the row.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

/**
 * Row for one sub-field option: its title, ticked when chosen; a tap ticks or unticks it.
 */
class BalthazarFormSubFieldViewHolder extends BaseListViewHolder<BalthazarFormSubFieldOptionItem> {

    private final CheckedTextView titleTextView;
    private final BalthazarFormSubFieldMvp.IPresenter presenter;

    private BalthazarFormSubFieldViewHolder(View itemView, BalthazarFormSubFieldMvp.IPresenter presenter) {
        super(itemView);
        this.titleTextView = itemView.findViewById(R.id.item_form_subfield_title_textview);
        this.presenter = presenter;
    }

    static BalthazarFormSubFieldViewHolder newInstance(Context context, ViewGroup parent, BalthazarFormSubFieldMvp.IPresenter presenter) {
        // The parent is passed only for layout params; attaching the row is left to the list,
        // hence false.
        View view = LayoutInflater.from(context).inflate(R.layout.item_form_subfield_option, parent, false);
        return new BalthazarFormSubFieldViewHolder(view, presenter);
    }

    @Override
    public void update(int position, BalthazarFormSubFieldOptionItem item) {
        // A null item leaves the row showing whatever it was last bound to, click listener
        // included.
        if (item == null) {
            return;
        }
        titleTextView.setText(item.subFieldOption().title());
        titleTextView.setChecked(presenter.isItemSelected(item));
        // The listener is replaced on each bind, so a reused row never reports an item it no
        // longer shows.
        itemView.setOnClickListener(v -> presenter.onItemClicked(item));
    }
}
