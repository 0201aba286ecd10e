/*
 * Backs a vertical job list in which Domain objects act as section headers and every other item is
 * drawn as a job row. The view type picks the holder, and each job holder receives the presenter
 * and the tablet flag. A single selected position lets the tablet layout highlight one row, and
 * two lookups map between a row and its enclosing Domain section.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.list;

import android.view.ViewGroup;

import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

@Deprecated
public class JobListAdapter extends BaseListAdapter<BaseListViewHolder<Object>, Object> {

    private static final int VIEW_TYPE_ITEM = 0;

    private static final int VIEW_TYPE_ITEM_HEADER = 1;

    private final JobListMvp.IPresenter presenter;

    private final boolean isTablet;

    /**
     * Row highlighted on tablets; it starts at 0 and changes only through setSelectedPosition.
     */
    private int selectedPosition;

    JobListAdapter(JobListMvp.IPresenter presenter, boolean isTablet) {
        super();
        this.presenter = presenter;
        this.isTablet = isTablet;
    }

    @Override
    public BaseListViewHolder<Object> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The types come from getItemViewType, and any other value throws.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                return JobListItemViewHolder.newInstance(parent.getContext(), parent, presenter, isTablet);
            case VIEW_TYPE_ITEM_HEADER:
                return JobListHeaderViewHolder.newInstance(parent.getContext(), parent);
            default:
                throw new IllegalStateException("JobListAdapter unknown viewType=" + viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder<Object> holder, int position) {
        onBindViewHolder(holder, position, getItemAt(position));
    }


    /**
     * Job holders also receive the selected position so they can draw the highlight, while header
     * holders use the plain two-argument update.
     */
    public void onBindViewHolder(BaseListViewHolder<Object> holder, int position, Object object) {
        if (holder instanceof JobListItemViewHolder){
            ((JobListItemViewHolder)holder).update(position, object, selectedPosition);
        } else
            holder.update(position, object);
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItemAt(position);
        // Only Domain items become headers, so every other item is bound by the job holder, which
        // casts it to Job.
        if (obj!= null && obj instanceof Domain)
            return VIEW_TYPE_ITEM_HEADER;
        else
            return VIEW_TYPE_ITEM;
    }

    /**
     *
     * @param positionOfItem position of the item we want to find the domain of. It should be a job item
     * @return the closest domain at or before this position, or null if none is found
     */
    Domain getDomainForItem(int positionOfItem) {
        // Walks backwards from the given row to row 0 and returns the first Domain it meets; e.g.
        // for [DomainA, job, job, DomainB, job], row 2 yields DomainA and row 4 yields DomainB.
        for (int position = positionOfItem; position>=0; position--) {
            Object obj = getItemAt(position);
            if (obj != null && obj instanceof Domain)
                return (Domain)obj;
        }
        return null;
    }

    int getDomainPosition(Domain domain) {
        // Linear scan that matches ids case-insensitively; the first match wins, and 0 is returned
        // when no Domain matches.
        for (int position =0; position< getItemCount(); position++) {
            Object obj = getItemAt(position);
            if (obj != null && obj instanceof Domain
                    && ((Domain) obj).id().equalsIgnoreCase(domain.id()) )
                return position;
        }
        return 0;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Both the old and the new rows are notified, so the old one repaints unhighlighted and
        // the new one highlighted; e.g. moving from 1 to 3 rebinds rows 1 and 3.
        int oldSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(selectedPosition);
    }
}
