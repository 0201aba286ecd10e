/*
 * Adapter for a list that mixes month header strings, sponsor logo entries and partner event rows,
 * choosing a holder for each item type. Event rows are bound by their holder and then given an
 * expand toggle whose state is kept per adapter position in collapsedPositions, so a row keeps its
 * expanded or collapsed look after recycling. updateItem swaps an event row's model and triggers a
 * rebind.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.core.views.ExpandableLayout;

class PartnerEventsListAdapter extends BaseListAdapter<BaseListViewHolder<Object>, Object> {

    private static final int VIEW_TYPE_ITEM             = 0;
    private static final int VIEW_TYPE_ITEM_HEADER      = 1;
    private static final int VIEW_TYPE_ITEM_LOGO        = 2;

    private final PartnerEventsListMvp.IPresenter presenter;

    /**
     * Keyed by adapter position, not by event, so stored state stays with the position if items
     * are inserted or moved. Positions that were never toggled read as collapsed.
     */
    private SparseArray<Boolean> collapsedPositions;

    PartnerEventsListAdapter(PartnerEventsListMvp.IPresenter presenter) {
        collapsedPositions = new SparseArray<>();
        this.presenter = presenter;
    }

    @Override
    public BaseListViewHolder<Object> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                return PartnerEventListViewHolder.newInstance(parent.getContext(), parent, presenter);
            case VIEW_TYPE_ITEM_HEADER:
                return PartnerEventsListMonthHeaderViewHolder.newInstance(parent.getContext(), parent);
            case VIEW_TYPE_ITEM_LOGO:
                return PartnerEventsListSponsorHeaderViewHolder.newInstance(parent.getContext(), parent);
            default:
                throw new IllegalStateException("PartnerEventsListAdapter unknown viewType=" + viewType);
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    @Override
    public void onBindViewHolder(BaseListViewHolder<Object> holder, int position) {
        // Delegates to the three-argument overload with the item currently at this position.
        onBindViewHolder(holder, position, getItemAt(position));
    }

    @SuppressLint("ObjectAnimatorBinding")
    public void onBindViewHolder(BaseListViewHolder<Object> holder, int position, Object data) {
        holder.update(position, data);

        if (holder instanceof PartnerEventListViewHolder) {
            final PartnerEventListViewHolder holderEvent = (PartnerEventListViewHolder) holder;
            final int itemPosition = position;

            // Runs after update so the expand state is applied on top of the freshly bound row.
            updateExpandableEventItem(holderEvent, itemPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getItemAt(position);
        // Strings become month headers and SponsorWithMedias entries become sponsor logo headers.
        // Everything else, including unexpected types, uses the event row holder, whose update
        // ignores non-event data.
        if (data instanceof String) {
            return VIEW_TYPE_ITEM_HEADER;
        } else if (data instanceof SponsorWithMedias) {
            return VIEW_TYPE_ITEM_LOGO;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    private void updateExpandableEventItem(final PartnerEventListViewHolder holderEvent, final int itemPosition) {
        // Listeners are set on every bind so they capture this holder and position rather than a
        // recycled holder's old ones.
        holderEvent.txtTitle.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ObjectAnimatorBinding")
            @Override
            public void onClick(View view) {
                // The arrow's rotation is chosen from the state before toggleExpansion, turning to
                // 180 degrees when opening and back to 0 when closing.
                if (holderEvent.expandableLayout.isExpanded()) {
                    ObjectAnimator.ofFloat(holderEvent.iconArrow, "rotation", 180f, 0f).start();
                } else {
                    ObjectAnimator.ofFloat(holderEvent.iconArrow, "rotation", 0f, 180f).start();
                }
                holderEvent.expandableLayout.toggleExpansion();
            }
        });

        holderEvent.expandableLayout.setOnExpandListener(new ExpandableLayout.OnExpandListener() {
            @Override
            public void onToggle(ExpandableLayout layout, View view, boolean collapsed) {
                // Stores the negation of the flag passed to onToggle; it is read below as the
                // collapsed state.
                collapsedPositions.put(itemPosition, !collapsed);
            }

            @Override
            public void onExpandOffset(ExpandableLayout layout, View view, float offset, boolean collapsed) {
                // Ignore
            }
        });

        // Keep state
        boolean isCollapsed = collapsedPositions.get(itemPosition, Boolean.valueOf(true));
        // Restores the saved state and the matching arrow angle, overriding whatever the recycled
        // view showed for its previous row.
        if (isCollapsed) {
            holderEvent.expandableLayout.setExpanded(false, false);
            holderEvent.iconArrow.setRotation(0f);
        } else {
            holderEvent.expandableLayout.setExpanded(true, false);
            holderEvent.iconArrow.setRotation(180f);
        }
    }

    void updateItem(PartnerEventListItem data, int itemPosition) {
        // Replaces the item only when the position already holds an event row, so a header at that
        // index is left alone; notifyItemChanged then rebinds that row.
        Object item = itemList.get(itemPosition);
        if (item instanceof PartnerEventListItem) {
            itemList.set(itemPosition, data);
            notifyItemChanged(itemPosition);
        }
    }
}
