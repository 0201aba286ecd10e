/*
 * Shows one correction row as its title and forwards taps to the presenter. newInstance inflates
 * and binds the row, update stores the item and sets the title, and the row's click listener hands
 * that item's post to onCorrectionItemClicked.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Post;

class TrainingAnnalsCorrectionListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.item_training_annals_correction_title_textview) TextView titleTextView;

    private final TrainingAnnalsCorrectionListMvp.IPresenter presenter;
    /**
     * Null until the first update call and replaced on each rebind, so a click reports the item
     * currently shown.
     */
    private TrainingAnnalsCorrectionListItem currentItem;

    static TrainingAnnalsCorrectionListViewHolder newInstance(Context context, ViewGroup parent,
                                                              TrainingAnnalsCorrectionListMvp.IPresenter callback,
                                                              boolean isExam) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_training_annals_correction, parent, false);
        return new TrainingAnnalsCorrectionListViewHolder(itemView, callback, isExam);
    }

    private TrainingAnnalsCorrectionListViewHolder(View itemView, TrainingAnnalsCorrectionListMvp.IPresenter _presenter, boolean isExam) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.presenter = _presenter;
        // The whole row is the tap target, not just the title.
        this.itemView.setOnClickListener(this);
    }

    void update(TrainingAnnalsCorrectionListItem item){
        currentItem = item;

        Context context = this.itemView.getContext();
        Post correction = item.correction();
        titleTextView.setText(correction.title());
    }

    @Override
    public void onClick(View v) {
        // A tap that arrives before any update is ignored rather than passing a null post.
        if(currentItem != null){
            presenter.onCorrectionItemClicked(currentItem.correction());
        }
    }
}
