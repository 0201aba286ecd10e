/*
 * Supplies the non-ad rows for AdsListAdapter: grid span sizing, view holder creation and binding,
 * view types (which must avoid the adapter's reserved ad type), and whether an item's row needs
 * refreshing. Positions it receives are item indexes with ad rows left out.
 */
package com.jaldevan.balthazar.android.ui.ads.adsList;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface AdsListAdapterDelegate<T> {

    int getSpanCount(boolean isTabletDevice);

    int getSpanSize(boolean isTabletDevice, int itemPosition, T item);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int itemPosition, T item);

    int getItemViewType(int position, T item);

    boolean shouldNotifyItemChanged(T item);

}
