/*
 * Feeds a deprecated partners RecyclerView from one mixed list where Domain objects become header
 * rows and every other object becomes a sponsor row. The view type is chosen per position from the
 * item's class, and each type maps to its own holder factory. The adapter also remembers one
 * selected position and passes it only to sponsor holders. The two lookups walk the inherited
 * itemList to map between a domain and its header row.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list;

import android.view.ViewGroup;

import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

@Deprecated
class PartnersListAdapter extends BaseListAdapter<BaseListViewHolder<Object>, Object> {
    /**
     * Sponsor rows; any item that is not a Domain gets this type.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    /**
     * Header rows; any Domain item gets this type.
     */
    private static final int VIEW_TYPE_ITEM_HEADER = 1;

    private final PartnersListMvp.IPresenter presenter;
    private final boolean isTablet;
    /**
     * Starts at 0, so the first row counts as selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    PartnersListAdapter(PartnersListMvp.IPresenter presenter, boolean isTablet) {
        this.presenter = presenter;
        this.isTablet = isTablet;
    }

    @Override
    public BaseListViewHolder<Object> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                return SponsorGridViewHolder.newInstance(parent.getContext(), parent, presenter, isTablet);
            case VIEW_TYPE_ITEM_HEADER:
                return PartnersListHeaderViewHolder.newInstance(parent.getContext(), parent);
            default:
                // Only the two constants above are returned by getItemViewType, so reaching here
                // means a type from outside this adapter.
                throw new IllegalStateException("PartnersListAdapter unknown viewType=" + viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder<Object> holder, int position) {
        onBindViewHolder(holder, position, getItemAt(position));
    }

    /**
     * Lets callers bind with an item they already hold. Only SponsorGridViewHolder also receives
     * selectedPosition; header holders get just position and item.
     */
    public void onBindViewHolder(BaseListViewHolder<Object> holder, int position, Object item) {
        if (holder instanceof SponsorGridViewHolder) {
            ((SponsorGridViewHolder) holder).update(position, item, selectedPosition);
        } else {
            holder.update(position, item);
        }
    }

    @Override
    public int getItemViewType(int i) {
        if (getItemAt(i) instanceof Domain) {
            return VIEW_TYPE_ITEM_HEADER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Linear scan of the headers that compares ids case-insensitively. It returns 0 when no header
     * matches, which is the same value as a match on the first row.
     */
    int getDomainPosition(Domain domain) {
        for (int i=0; i < itemList.size(); i++) {
            Object item = itemList.get(i);
            if (item instanceof Domain) {
                if(((Domain)item).id().equalsIgnoreCase(domain.id())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Walks backward from sponsorPosition, inclusive, to the nearest header above it. For rows
     * [D1, s, s, D2, s], position 4 gives D2 and position 2 gives D1. It returns null if no Domain
     * sits at or before the position, and the position must be below itemList.size().
     */
    Domain getDomainForSponsor(int sponsorPosition) {
        for (int i=sponsorPosition; i >= 0; i--) {
            Object item = itemList.get(i);
            if (item instanceof Domain) {
                return (Domain) item;
            }
        }
        return null;
    }

    public void setSelectedPosition(int selectedPosition) {
        int previousSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Both the old and the new rows are refreshed so the old one loses its selected look and
        // the new one gains it; when they are equal, that row is simply rebound twice.
        notifyItemChanged(previousSelectedPosition);
        notifyItemChanged(selectedPosition);
    }
}
