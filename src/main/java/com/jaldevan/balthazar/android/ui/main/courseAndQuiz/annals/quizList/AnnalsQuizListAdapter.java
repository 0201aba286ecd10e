/*
 * RecyclerView adapter for annals quiz rows. Every row uses one holder type that receives the
 * presenter for click handling. The rows are filled from a list the view replaces in full.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

class AnnalsQuizListAdapter extends RecyclerView.Adapter {

    @NonNull
    private final AnnalsQuizListMvp.IPresenter presenter;
    @NonNull
    private List<AnnalsQuizListItem> itemList = new ArrayList<>();

    AnnalsQuizListAdapter(@NonNull AnnalsQuizListMvp.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because there is only one row type. Each holder gets the presenter
        // so it can report taps.
        return AnnalsQuizListViewHolder.newInstance(parent.getContext(), parent, presenter);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnnalsQuizListItem item = itemList.get(position);

        if (holder instanceof AnnalsQuizListViewHolder) {
            ((AnnalsQuizListViewHolder) holder).update(position, item);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Keeps the caller's list reference without copying it, and refreshes every row. Passing null
     * would break getItemCount.
     */
    void setItemList(List<AnnalsQuizListItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }
}
