/*
 * RecyclerView adapter for a mixed list of header rows and correction rows, choosing the row type
 * from each item's class. setItemList replaces the whole list and redraws every row. The presenter
 * and exam flag are handed to each correction view holder the adapter creates.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

class TrainingAnnalsCorrectionListAdapter extends RecyclerView.Adapter {

    private static final int ITEM_VIEW_TYPE = 0;
    private static final int ITEM_HEADER_VIEW_TYPE = 1;

    private final TrainingAnnalsCorrectionListMvp.IPresenter presenter;
    private final boolean isExam;
    /**
     * Starts empty so counts and lookups work before the first setItemList; a list given later is
     * kept as is, not copied.
     */
    private List<ITrainingAnnalsCorrectionListItem> itemList = new ArrayList<>();

    TrainingAnnalsCorrectionListAdapter(TrainingAnnalsCorrectionListMvp.IPresenter presenter, boolean isExam) {
        this.presenter = presenter;
        this.isExam = isExam;
    }



    @Override
    public int getItemViewType(int position) {
        ITrainingAnnalsCorrectionListItem item = itemList.get(position);
        // Any item that is not a header, including other implementations, gets the correction row
        // type.
        if (item instanceof TrainingAnnalsCorrectionListHeaderItem) {
            return ITEM_HEADER_VIEW_TYPE;
        } else {
            return ITEM_VIEW_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int  viewType)
    {
        RecyclerView.ViewHolder viewHolder;

        if (ITEM_HEADER_VIEW_TYPE == viewType) {
            viewHolder = TrainingAnnalsCorrectionListHeaderViewHolder.newInstance(viewGroup.getContext(), viewGroup);
        } else {
            viewHolder = TrainingAnnalsCorrectionListViewHolder.newInstance(viewGroup.getContext(), viewGroup, presenter, isExam);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ITrainingAnnalsCorrectionListItem item = itemList.get(position);
        // Both the holder type and the item type are checked, so a mismatch leaves the row
        // unchanged instead of throwing a cast error.
        if (holder instanceof TrainingAnnalsCorrectionListViewHolder && item instanceof TrainingAnnalsCorrectionListItem) {
            ((TrainingAnnalsCorrectionListViewHolder) holder).update((TrainingAnnalsCorrectionListItem) item);
        } else if (holder instanceof TrainingAnnalsCorrectionListHeaderViewHolder && item instanceof TrainingAnnalsCorrectionListHeaderItem) {
            ((TrainingAnnalsCorrectionListHeaderViewHolder) holder).update((TrainingAnnalsCorrectionListHeaderItem) item);
        }
    }

    @Override
    public int getItemCount()
    {
        return itemList.size();
    }

    void setItemList(List<ITrainingAnnalsCorrectionListItem> itemList) {
        // The list must not be null, since getItemCount and the bind methods read it directly.
        this.itemList = itemList;
        notifyDataSetChanged();
    }
}
