/*
 * Adapts playlist items to a RecyclerView. Every row uses the same view holder type, created with
 * a reference to the presenter and bound by passing the row's position and item. Grid sizing comes
 * from getSpanCount and getSpanSize.
 */
package com.jaldevan.balthazar.android.ui.main.selection.playlist;

import android.view.ViewGroup;

import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;

public class MyPlaylistAdapter extends BaseListAdapter<MyPlaylistItemViewHolder, MyPlaylistItem> {

    private final MyPlaylistMvp.IPresenter presenter;

    private final boolean isTablet;

    MyPlaylistAdapter(MyPlaylistMvp.IPresenter presenter, boolean isTablet) {
        this.presenter = presenter;
        this.isTablet = isTablet;
    }

    @Override
    public MyPlaylistItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MyPlaylistItemViewHolder.newInstance(parent.getContext(), parent, presenter);
    }

    @Override
    public void onBindViewHolder(MyPlaylistItemViewHolder holder, int position) {
        this.onBindViewHolder(holder, position, getItemAt(position));
    }

    public void onBindViewHolder(MyPlaylistItemViewHolder holder, int position, MyPlaylistItem item) {
        holder.update(position, item);
    }

    public int getSpanCount() {
        // Three columns on tablets and one otherwise. Every item spans one column, so tablets show
        // a grid three items wide.
        return isTablet ? 3 : 1;
    }

    public int getSpanSize(int position) {
        return 1;
    }
}
