/*
 * Default no-op delegate for the ads list, for subclasses to override. It creates no holder, binds
 * nothing, never asks for an item refresh, returns view type 0, and gives each item one span of
 * the default span count.
 */
package com.jaldevan.balthazar.android.ui.ads.adsList;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.balthazar.android.utils.TabletUtils;

public class BaseAdsListAdapterDelegate<T> implements AdsListAdapterDelegate<T> {

    @Override
    public int getSpanCount(boolean isTablet) {
        return TabletUtils.getDefaultListSpanCount(isTablet);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, T item) {

    }

    @Override
    public boolean shouldNotifyItemChanged(T item) {
        return false;
    }

    @Override
    public int getItemViewType(int position, T item) {
        return 0;
    }

    @Override
    public int getSpanSize(boolean isTablet, int position, T item) {
        return 1;
    }
}
