/*
 * RecyclerView adapter base that keeps its items in a list and binds each position by passing that
 * item to the holder's update. Lookups are bounds-checked and return null when the position is out
 * of range.
 */
package com.jaldevan.balthazar.android.ui.core.adapters;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<VH extends BaseListViewHolder<ITEM>, ITEM>
        extends RecyclerView.Adapter<VH> {

    protected List<ITEM> itemList;


    public BaseListAdapter() {
        this.itemList = new ArrayList<>();
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.update(position, getItemAt(position));
    }

    @Override
    public int getItemCount() {
        return itemList != null ? itemList.size() : 0;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list reach the adapter
     * without a notify call; a null list becomes a new empty one.
     */
    public void setItemList(List<ITEM> itemList) {
        if (itemList == null) {
            this.itemList = new ArrayList<>();
        } else {
            this.itemList = itemList;
        }
        notifyDataSetChanged();
    }

    @Nullable
    public ITEM getItemAt(int position) {
        return (itemList != null && position >= 0 && position < itemList.size()) ?
                itemList.get(position) : null;
    }

    public void removeItemAt(int position) {
        // A null element counts the same as a missing one and is not removed.
        if (getItemAt(position) != null) {
            itemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void removeRangeAt(int positionStart, int itemCount) {
        // Checks both ends of the range before clearing it; for example, start 2 with count 3
        // needs items at 2 and 4, then clears indices 2 to 4.
        if (getItemAt(positionStart) != null && getItemAt(positionStart + itemCount - 1) != null) {
            itemList.subList(positionStart, positionStart + itemCount).clear();
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

}
