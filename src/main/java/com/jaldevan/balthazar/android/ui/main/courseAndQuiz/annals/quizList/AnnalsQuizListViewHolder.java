/*
 * Binds one quiz row of the annals quiz list. update stores the item, draws the card background
 * and title, and hides the favorite button. It then picks a status display from the item's
 * completion counts. A click on the row passes the stored item's quiz to the presenter.
 * ButterKnife.bind in the constructor fills the views and resource values, except the score view,
 * which is looked up directly by id. update must run before any click, because onClick reads the
 * item that update stores.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView;
import com.jaldevan.balthazar.android.utils.CalculationUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;

class AnnalsQuizListViewHolder extends BaseListViewHolder<AnnalsQuizListItem> implements View.OnClickListener {

    private final AnnalsQuizListMvp.IPresenter presenter;
    /**
     * Set by update and read by onClick.
     */
    private AnnalsQuizListItem currentItem;

    @BindColor(R.color.colorChapterQuizStatus)
    int colorStatusFinished;
    @BindColor(R.color.colorChapterChecked)
    int colorStatusInProgress;
    @BindDimen(R.dimen.spacing_small)
    int paddingTitle;

    @BindView(R.id.item_course_chapter_label_textview)
    TextView txtTitle;
    @BindView(R.id.item_course_chapter_progression_textview)
    TextView txtStatus;
    @BindView(R.id.item_course_chapter_fav_button)
    ImageView btnFavorite;

    QuizScoreView scoreView;

    /**
     * Inflates the row without attaching it to the parent, leaving attachment to the RecyclerView.
     */
    static AnnalsQuizListViewHolder newInstance(Context context, ViewGroup parent, AnnalsQuizListMvp.IPresenter presenter) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_quiz_chapter, parent, false);
        return new AnnalsQuizListViewHolder(view, presenter);
    }

    public AnnalsQuizListViewHolder(View itemView, AnnalsQuizListMvp.IPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        ButterKnife.bind(this, itemView);
        scoreView    = (QuizScoreView) itemView.findViewById(com.jaldevan.bonsplans.R.id.score_view);
    }

    @Override
    public void update(int position, AnnalsQuizListItem item) {
        this.currentItem = item;
        if (this.currentItem != null) {
            UIUtils.setViewBackground(itemView.getContext(), itemView, R.drawable.border_card_pale_grey_radius_8dp);
            txtTitle.setText(item.quiz().title());
            // Only the horizontal padding is set; top and bottom become zero.
            txtTitle.setPadding(paddingTitle, 0, paddingTitle, 0);

            updateStatus(item);
            itemView.setOnClickListener(this);
            btnFavorite.setVisibility(View.GONE);
        }
    }

    private void updateStatus(AnnalsQuizListItem chapterItem) {
        if (chapterItem == null) {
            return;
        }

        // There are three cases. With 10 items in total: 0 completed hides both status views, 4
        // completed shows the in-progress label, and 10 completed shows a score built from correct
        // answers and the total. INVISIBLE keeps the views' layout space.
        if (chapterItem.numberOfContentCompleted() == 0) {
            scoreView.setVisibility(View.INVISIBLE);
            txtStatus.setVisibility(View.INVISIBLE);
        } else if (chapterItem.numberOfContentCompleted() < chapterItem.numberOfContentTotal()) {
            scoreView.setVisibility(View.INVISIBLE);
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(R.string.common_progression_in_progress_label);
            txtStatus.setTextColor(colorStatusInProgress);
        } else {

            // This branch is also reached when completed exceeds total.
            int score = CalculationUtils.getScore(chapterItem.getNumberOfContentCorrect(), chapterItem.numberOfContentTotal());
            txtStatus.setVisibility(View.INVISIBLE);
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setScore(score);
        }
    }

    @Override
    public void onClick(View v) {
        presenter.onQuizClicked(currentItem.quiz());
    }
}
