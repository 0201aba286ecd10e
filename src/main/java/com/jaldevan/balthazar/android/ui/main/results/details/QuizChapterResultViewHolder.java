/*
 * Binds a quiz chapter row that is either in progress or not started, with the layout chosen by
 * newInstance from the inProgress flag. update dims a locked item and removes its click listener,
 * while unlocked items get full opacity and forward clicks to the presenter. The title and
 * subtitle follow the same annals rule as the finished row, and they are set only when the item
 * has a nested category.
 */
package com.jaldevan.balthazar.android.ui.main.results.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.bonsplans.R;

public class QuizChapterResultViewHolder extends BaseListViewHolder<CategoryWithIconContentProgression> {

    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_subtitle)
    TextView txtSubtitle;

    private final DisciplineResultsDetailsMvp.IPresenter presenter;

    private QuizChapterResultViewHolder(View view, DisciplineResultsDetailsMvp.IPresenter presenter) {
        super(view);
        this.presenter = presenter;
        ButterKnife.bind(this, view);
    }

    /**
     * Both layouts are bound to the same two fields, so each must contain txt_title and
     * txt_subtitle.
     */
    static QuizChapterResultViewHolder newInstance(Context context, ViewGroup parent, DisciplineResultsDetailsMvp.IPresenter presenter, boolean inProgress) {
        View view;
        if (inProgress) {
            view = LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.item_result_quiz_chapter_in_progress, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.item_result_quiz_chapter_not_started, parent, false);
        }
        return new QuizChapterResultViewHolder(view, presenter);
    }

    @Override
    public void update(final int position, final CategoryWithIconContentProgression item) {
        if (item != null) {
            if (item.isLocked()) {
                // The locked flag comes from the presenter's list preparation. Locked rows are
                // drawn at 0.4 alpha and get a null listener, so tapping them does nothing.
                itemView.setAlpha(0.4f);
                itemView.setOnClickListener(null);
            } else {
                // Resetting the alpha and the listener is needed because a recycled holder may
                // have shown a locked item before.
                itemView.setAlpha(1.f);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onItemClicked(item, position);
                    }
                });
            }

            //Title & Subtitle
            if (item.category() != null && item.category().category() != null) {
                // When the nested category is missing, neither text is touched, so a recycled row
                // keeps its previous title.
                if (ContentType.ANNALS.equals(item.getContentType()) &&
                        item.parentCategory() != null) {
                    txtTitle.setText(item.parentCategory().title());
                    txtSubtitle.setVisibility(View.VISIBLE);
                    // setText replaces any text already in the subtitle, so a recycled row shows
                    // only this item's title.
                    txtSubtitle.setText(item.category().category().title());
                } else {
                    // Hidden for items that are not annals so that a stale subtitle from a
                    // recycled row is not shown.
                    txtSubtitle.setVisibility(View.GONE);
                    txtTitle.setText(item.category().category().title());
                }
            }
        }
    }
}
