/*
 * Adapter for the domain strip that keeps one selected index next to the item list. It passes that
 * index, with each row's position, to the holder, so the holder decides its own highlight; -1
 * means nothing is selected.
 */
package com.jaldevan.balthazar.android.ui.main.domains;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;

/**
 * The domain tab strip: one tag per domain, the selected one highlighted.
 */
@Deprecated
public class DomainsListAdapter extends BaseListAdapter<DomainListViewHolder, Domain> {

    private final DomainsListMvp.IPresenter presenter;
    private int selectedPosition = -1;

    DomainsListAdapter(DomainsListMvp.IPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public DomainListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return DomainListViewHolder.newInstance(parent.getContext(), parent, presenter);
    }

    @Override
    public void onBindViewHolder(DomainListViewHolder holder, int position) {
        holder.update(position, getItemAt(position), selectedPosition);
    }

    /**
     * -1 when the domain is not in the strip.
     */
    public int getDomainPosition(Domain domain) {
        // Matches by the domain's equals and returns the first equal entry.
        return itemList.indexOf(domain);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns true when the selection changed.
     */
    public boolean setSelectedPosition(int position) {
        return setSelectedPosition(position, true);
    }

    public boolean setSelectedPosition(int position, boolean refresh) {
        // Example: with 2 selected, setting 2 returns false and redraws nothing. Setting 3 stores
        // it and, with refresh true, redraws all rows so both the old and the new highlight
        // update.
        if (position == selectedPosition) {
            return false;
        }
        selectedPosition = position;
        if (refresh) {
            notifyDataSetChanged();
        }
        return true;
    }
}
