/*
 * Binds a finished quiz chapter row: a percentage score is computed from the correct and completed
 * counts and then drives the score text, the progress bar and a mention line chosen from that
 * score. Annals items show the parent category as title and their own category as subtitle, while
 * other items show only their own title. Holders are built through newInstance, which inflates the
 * layout, and the constructor binds the views before update can use them. Clicks on the row are
 * forwarded to the presenter with the current item and position.
 */
package com.jaldevan.balthazar.android.ui.main.results.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.CalculationUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.jaldevan.bonsplans.R;

public class QuizChapterFinishedResultViewHolder extends BaseListViewHolder<CategoryWithIconContentProgression> {

    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_subtitle)
    TextView txtSubtitle;
    @BindView(R.id.txt_score)
    TextView txtScore;
    @BindView(R.id.txt_description)
    TextView txtDescription;
    @BindView(R.id.progress)
    ProgressBar progressScore;

    /**
     * Receives row clicks through onItemClicked.
     */
    private final DisciplineResultsDetailsMvp.IPresenter presenter;

    private QuizChapterFinishedResultViewHolder(View itemView, DisciplineResultsDetailsMvp.IPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        // Fills the @BindView fields from the inflated row; update relies on them being non-null.
        ButterKnife.bind(this, itemView);
    }

    static QuizChapterFinishedResultViewHolder newInstance(Context context, ViewGroup parent, DisciplineResultsDetailsMvp.IPresenter presenter) {
        // Inflates against the parent for layout params but with attachToRoot false, leaving
        // attachment to the caller.
        View itemView = LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.item_result_quiz_chapter_finished, parent, false);
        return new QuizChapterFinishedResultViewHolder(itemView, presenter);
    }

    @Override
    public void update(int position, final CategoryWithIconContentProgression categoryWithIconContentProgression) {
        if (categoryWithIconContentProgression != null) {
            // A single score value feeds the mention, the score text and the progress bar, so all
            // three always agree.
            final int correctAnswersPercentage = CalculationUtils.getScore(categoryWithIconContentProgression.numberOfContentCorrect(),
                    categoryWithIconContentProgression.numberOfContentCompleted());
            //title & subtitle
            if (ContentType.ANNALS.equals(categoryWithIconContentProgression.getContentType()) &&
                    categoryWithIconContentProgression.parentCategory() != null) {
                txtTitle.setText(categoryWithIconContentProgression.parentCategory().title());
                txtSubtitle.setVisibility(View.VISIBLE);
                // setText replaces any text left from a previous binding of a recycled holder.
                // Unlike the else branch, this reads category().category()
                // without a null check.
                txtSubtitle.setText(categoryWithIconContentProgression.category().category().title());
            } else {
                // Hiding the subtitle matters for recycled holders that earlier showed an annals
                // item.
                txtSubtitle.setVisibility(View.GONE);
                txtTitle.setText(categoryWithIconContentProgression.category().category().title());
            }
            //score text & mention
            updateMention(correctAnswersPercentage);
            // The percentage is passed as a String argument into the formatted result string
            // resource.
            String scoreText = txtScore.getContext().getString(com.jaldevan.balthazar.android.R.string.courseAndQuiz_quizResult_correctAnswers_percent_text, String.valueOf(correctAnswersPercentage));
            txtScore.setText(scoreText);
            //progress bar
            progressScore.setProgress(correctAnswersPercentage);
            //item click
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new listener is set on every bind, so a recycled row reports the item and
                    // position it currently shows.
                    presenter.onItemClicked(categoryWithIconContentProgression, position);
                }
            });
        }
    }

    /**
     * Maps the percentage to a mention through FlavorUtils, turns the mention into a label
     * resource, and writes it into the description through a shared format string.
     */
    private void updateMention(int correctAnswersPercentage) {
        //mention label
        Quiz.QUIZ_MENTION mention = FlavorUtils.getMention(correctAnswersPercentage);
        int mentionLabel;
        // Any mention not listed here falls to the default label.
        switch (mention) {
            case PERFECT:
                mentionLabel = com.jaldevan.balthazar.android.R.string.quizMention_100_percent;
                break;
            case WELL:
                mentionLabel = com.jaldevan.balthazar.android.R.string.quizMention_60_80_percent;
                break;
            case GOOD_ENOUGH:
                mentionLabel = com.jaldevan.balthazar.android.R.string.quizMention_50_60_percent;
                break;
            case RETAKE:
                mentionLabel = com.jaldevan.balthazar.android.R.string.quizMention_25_50_percent;
                break;
            case REPEAT_A_YEAR:
                mentionLabel = com.jaldevan.balthazar.android.R.string.quizMention_0_25_percent;
                break;
            default:
                //80-100%
                mentionLabel = com.jaldevan.balthazar.android.R.string.quizMention_80_100_percent;
                break;
        }
        // Compares resource ids, so this branch is taken only when the mention was PERFECT.
        if (com.jaldevan.balthazar.android.R.string.quizMention_100_percent == mentionLabel) {
            //100%
            txtDescription.setText(txtDescription.getContext().getString(com.jaldevan.balthazar.android.R.string.courseAndQuiz_quizResult_mention_text,
                    UIUtils.getLabelWithSmiley(txtDescription.getContext(), com.jaldevan.balthazar.android.R.string.quizMention_100_percent, com.jaldevan.balthazar.android.R.string.quizMention_100_percent_no_smiley)));
        } else {
            // Every other mention inserts its plain label into the same format string.
            txtDescription.setText(txtDescription.getContext().getString(com.jaldevan.balthazar.android.R.string.courseAndQuiz_quizResult_mention_text, txtDescription.getContext().getString(mentionLabel)));
        }

    }
}
