/*
 * Shows one quiz chapter row: its title, a status text or a score, a favorite button and a lock
 * icon. newInstance inflates item_quiz_chapter and reads the tablet flag. The constructor reads
 * the theme color before ButterKnife fills the annotated fields. update() sets the title, click
 * handling and button visibility, and in screenshot mode it first rewrites the item's progress.
 * updateStatus() then decides which status view to show.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.BaseApplication;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.CalculationUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.TabletUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;

class QuizChapterListViewHolder extends BaseListViewHolder<CourseChapterListItem> {

    @BindColor(R.color.colorChapterQuizStatus)
    int colorStatusFinished;
    @BindDimen(R.dimen.spacing_card_horizontal_half)
    int paddingBottomTitle;
    @BindView(R.id.item_course_chapter_label_textview)
    TextView txtTitle;
    @BindView(R.id.item_course_chapter_progression_textview)
    TextView txtStatus;
    @BindView(com.jaldevan.bonsplans.R.id.score_view)
    QuizScoreView scoreView;
    @BindView(R.id.item_course_chapter_fav_button)
    @Nullable
    ImageView btnFavorite;
    @BindView(R.id.icon_locked)
    @Nullable
    ImageView iconLocked;
    private CourseChapterListItem currentItem;
    private final CourseChapterListMvp.IPresenter presenter;
    private final boolean isTablet;
    /**
     * Comes from the app theme at construction rather than from resources, so it is not one of the
     * annotated fields.
     */
    int colorStatusInProgress;

    public QuizChapterListViewHolder(View itemView, CourseChapterListMvp.IPresenter presenter, boolean isTablet) {
        super(itemView);
        this.presenter = presenter;
        this.isTablet = isTablet;

        colorStatusInProgress = AppThemeManager.INSTANCE.getMainColor();

        ButterKnife.bind(this, itemView);
    }

    static QuizChapterListViewHolder newInstance(Context context, ViewGroup parent, CourseChapterListMvp.IPresenter presenter) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_quiz_chapter, parent, false);
        // The context must be an Activity, or the cast throws.
        return new QuizChapterListViewHolder(view, presenter, TabletUtils.isTablet((Activity) context));
    }

    @Override
    public void update(int position, final CourseChapterListItem item) {
        // The click listener reads this field when the click happens, so it reports whatever item
        // was bound last.
        this.currentItem = item;

        // A null item leaves the row showing its previous content.
        if (currentItem != null) {
            txtTitle.setText(item.category().title());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onChapterClicked(currentItem);
                }
            });


            // Screenshot mode changes the item itself, based on its position. With 10 items in
            // total: position 0 gets 10 completed, (int) 8.6 = 8 correct, and becomes a favorite.
            // Position 1 gets 3 correct and 10 completed. Position 2 gets 9 completed, so it shows
            // "in progress", and becomes a favorite. Any other position gets 0 completed.
            if (BaseApplication.isScreenshotMode(itemView.getContext())) {
                if (position == 0) {
                    item.setNumberOfContentCompleted(item.numberOfContentTotal());
                    item.setNumberOfContentCorrect((int) (item.numberOfContentTotal() * 0.86f));
                    item.setFavorite(true);
                } else if (position == 1) {
                    item.setNumberOfContentCorrect((int) (item.numberOfContentTotal() * 0.35f));
                    item.setNumberOfContentCompleted(item.numberOfContentTotal());
                } else if (position == 2) {
                    item.setNumberOfContentCompleted(item.numberOfContentTotal() - 1);
                    item.setFavorite(true);
                } else {
                    item.setNumberOfContentCompleted(0);
                }
            }

            updateStatus(item);

            if (btnFavorite != null) {
                //Increase Favorite touch area
                UIUtils.increaseTouchArea(itemView, btnFavorite, 50, 50);

                // The button is made visible first and then hidden where needed, so a recycled row
                // does not keep an earlier row's GONE.
                btnFavorite.setVisibility(View.VISIBLE);
                //Hide when favorites are unavailable, in a force-synced book or in exam/testing mode
                if (!FlavorUtils.isFavoriteListAvailable(itemView.getContext()) || presenter.isInForceSyncedBook() || presenter.isInExamOrTesting()) {
                    btnFavorite.setVisibility(View.GONE);
                }

                ImageViewCompat.setImageTintList(btnFavorite, AppThemeManager.INSTANCE.getMainColorStateList());
            }

            // Locked rows show the lock and hide the favorite button, overriding the visibility
            // set above.
            if (item.isLocked()) {
                iconLocked.setVisibility(View.VISIBLE);
                btnFavorite.setVisibility(View.GONE);
            } else {
                iconLocked.setVisibility(View.GONE);
            }
        }
    }

    private void updateStatus(CourseChapterListItem item) {
        // Locked items hide both status views.
        if (item == null || item.isLocked()) {
            // INVISIBLE, unlike GONE, keeps the views' space in the layout.
            scoreView.setVisibility(View.INVISIBLE);
            txtStatus.setVisibility(View.INVISIBLE);
            return;
        }

        // With 0 completed, both views are hidden. With fewer completed than the total, the "in
        // progress" text shows in the theme color. With all completed, the score from correct and
        // total answers is shown, for example getScore(8, 10).
        if (item.numberOfContentCompleted() == 0) {
            scoreView.setVisibility(View.INVISIBLE);
            txtStatus.setVisibility(View.INVISIBLE);
        } else if (item.numberOfContentCompleted() < item.numberOfContentTotal()) {
            scoreView.setVisibility(View.INVISIBLE);
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(R.string.common_progression_in_progress_label);
            txtStatus.setTextColor(colorStatusInProgress);
        } else {
            int score = CalculationUtils.getScore(item.getNumberOfContentCorrect(), item.numberOfContentTotal());
            txtStatus.setVisibility(View.INVISIBLE);
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setScore(score);
        }
    }
}
