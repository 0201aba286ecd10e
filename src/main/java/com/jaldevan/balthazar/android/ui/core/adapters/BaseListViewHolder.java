/*
 * Base holder whose update receives the bound position and the item, which BaseListAdapter may
 * pass as null.
 */
package com.jaldevan.balthazar.android.ui.core.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseListViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseListViewHolder(View itemView) {
        super(itemView);
    }


    public abstract void update(int position, T newItem);

}
