/*
 * Binds one row of the results list, used both for disciplines and for the trailing global row,
 * which has a null category. The content type is copied from the presenter at construction, so a
 * holder keeps the type current when it was created. update sets the icon and title, then score,
 * counts and elapsed time. Each step chooses between real values and placeholders depending on
 * content type and on whether the item is finished, started or global. Views are injected by
 * ButterKnife when the holder is built.
 */
package com.jaldevan.balthazar.android.ui.main.results.testing;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.R;

import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.FormatUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.squareup.picasso.Picasso;

public class TestingResultsViewHolder extends BaseListViewHolder<CategoryWithIconContentProgression> {

    /**
     * Placeholder shown instead of counts or elapsed time when they are not meaningful for the
     * row.
     */
    private static final String UNKNOWN_VALUE = "-";

    /**
     * Pixel size read once from resources, used for a square Picasso resize of the discipline
     * icon.
     */
    private int disciplineIconSize;

    @BindView(R.id.icon)
    ImageView icon;

    @BindView(com.jaldevan.bonsplans.R.id.txt_title)
    TextView txtTitle;

    @BindView(com.jaldevan.bonsplans.R.id.txt_score)
    TextView txtScore;

    @BindView(com.jaldevan.bonsplans.R.id.txt_description)
    TextView txtDescription;

    @BindView(com.jaldevan.bonsplans.R.id.progress)
    ProgressBar progressScore;

    @BindView(com.jaldevan.balthazar.android.R.id.img_no_content)
    ImageView imgNoContent;

    @BindView(com.jaldevan.balthazar.android.R.id.txt_correct)
    TextView txtCorrect;

    @BindView(com.jaldevan.balthazar.android.R.id.txt_incorrect)
    TextView txtIncorrect;

    @BindView(com.jaldevan.balthazar.android.R.id.txt_remaining)
    TextView txtRemaining;

    @BindView(com.jaldevan.balthazar.android.R.id.txt_time)
    TextView txtTime;

    @NonNull
    private final TestingResultsMvp.IPresenter presenter;

    @NonNull
    private ContentType contentType;

    /**
     * On tablets the title and description layout differs between discipline rows and the global
     * row.
     */
    private final boolean isTablet;

    /**
     * Private so holders are built through newInstance; bind must run before update touches any
     * view field.
     */
    private TestingResultsViewHolder(@NonNull View itemView, @NonNull TestingResultsMvp.IPresenter presenter, boolean isTablet){
        super(itemView);
        disciplineIconSize = itemView.getContext().getResources().getDimensionPixelSize(com.jaldevan.balthazar.android.R.dimen.discipline_icon_size_small);
        this.presenter = presenter;
        this.isTablet = isTablet;
        contentType = presenter.getContentType();
        ButterKnife.bind(this, itemView);
    }

    /**
     * Inflated with the parent for layout parameters but not attached, leaving the list to attach
     * the row.
     */
    static TestingResultsViewHolder newInstance(@NonNull Context context, @NonNull ViewGroup parent, @NonNull TestingResultsMvp.IPresenter presenter, boolean isTablet){
        return new TestingResultsViewHolder(
                LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.item_result_training_discipline, parent, false),
                presenter,
                isTablet);
    }

    @Override
    public void update(int position, CategoryWithIconContentProgression item) {
        if(item == null){
            return;
        }
        Context context = itemView.getContext();
        // Rows are display-only; top/flop clicks go through other views.
        itemView.setClickable(false);
        //icon
        if(item.category() != null && item.category().category() != null){
            if(item.category().icon() != null && item.category().icon().mediaFile() != null){
                icon.setVisibility(View.VISIBLE);
                Picasso.get().load(item.category().icon().mediaFile()).centerInside().resize(disciplineIconSize, disciplineIconSize).into(icon);
            }else{
                icon.setVisibility(View.INVISIBLE);
            }
            txtTitle.setText(item.category().category().title());
        }else{
            icon.setVisibility(View.INVISIBLE);
            txtTitle.setText(com.jaldevan.balthazar.android.R.string.resultsScreen_quiz_global_result_title_text);
        }
        setScore(context, item);
        setCounts(context, item);
        setElapsedTime(context, item);
    }

    private void setCounts(Context context, CategoryWithIconContentProgression item){
        String numberOfContentCorrect = UNKNOWN_VALUE;
        String numberOfContentIncorrect = UNKNOWN_VALUE;
        String numberOfContentRemaining = UNKNOWN_VALUE;

        // Counts are always shown for testing. For exams they are shown only when finished or on
        // the global row; otherwise each stays "-". Remaining is total minus completed, so total
        // 20 with 12 completed shows 8.
        if(ContentType.TESTING == contentType || (ContentType.EXAM == contentType && item.isFinished()) || (ContentType.EXAM == contentType && item.category() == null)) {
            numberOfContentCorrect = String.valueOf(item.numberOfContentCorrect());
            numberOfContentIncorrect = String.valueOf(item.numberOfContentIncorrect());
            numberOfContentRemaining = String.valueOf(item.numberOfContentTotal() - item.numberOfContentCompleted());
        }

        setTextCount(txtCorrect, context.getString(com.jaldevan.balthazar.android.R.string.resultsScreen_training_correct_text, numberOfContentCorrect), com.jaldevan.balthazar.android.R.color.colorProgressCorrect);
        setTextCount(txtIncorrect, context.getString(com.jaldevan.balthazar.android.R.string.resultsScreen_training_incorrect_text, numberOfContentIncorrect), com.jaldevan.balthazar.android.R.color.colorProgressIncorrect);
        setTextCount(txtRemaining, context.getString(com.jaldevan.balthazar.android.R.string.resultsScreen_training_remaining_text, numberOfContentRemaining), com.jaldevan.balthazar.android.R.color.colorProgressRemaining);
    }

    private void setElapsedTime(Context context, CategoryWithIconContentProgression item){
        // Elapsed time is only for exam discipline rows; the absolute value is formatted with the
        // same separator between hours, minutes and seconds.
        if(ContentType.EXAM == contentType && item.category() != null) {
            txtTime.setVisibility(View.VISIBLE);
            UIUtils.colorCompoundDrawableLeftWithColorAndSize(context, com.jaldevan.balthazar.android.R.color.warm_grey_4, txtTime, true, UIUtils.dpToPx(context, 12));
            if(item.isFinished()) {
                String separator = context.getString(com.jaldevan.balthazar.android.R.string.common_timer_separator);
                String elapsedTime = FormatUtils.getHoursMinutesAndSecondsDurationString(Math.abs(item.getElapsedTime()), separator, separator);
                txtTime.setText(context.getString(com.jaldevan.balthazar.android.R.string.resultsScreen_training_time_text, elapsedTime));
            }else{
                txtTime.setText(context.getString(com.jaldevan.balthazar.android.R.string.resultsScreen_training_time_text, UNKNOWN_VALUE));
            }
        }else{
            txtTime.setVisibility(View.INVISIBLE);
        }
    }

    private void setScore(Context context, CategoryWithIconContentProgression item){
        // && binds tighter than ||, so the first clause means testing with at least one completed
        // item. The score also shows for finished exams and for the global row.
        if(ContentType.TESTING == contentType && item.numberOfContentCompleted() > 0 || (ContentType.EXAM == contentType && item.isFinished()) || (ContentType.EXAM == contentType && item.category() == null)){
            txtScore.setVisibility(View.VISIBLE);
            progressScore.setVisibility(View.VISIBLE);
            imgNoContent.setVisibility(View.INVISIBLE);
            CharSequence text = txtScore.getContext().getString(com.jaldevan.balthazar.android.R.string.courseAndQuiz_quizResult_correctAnswers_percent_text, String.valueOf(item.getScore()));
            txtScore.setText(text);
            // The score is used directly as the bar progress, matching its use as a percent in the
            // text above.
            progressScore.setProgress(item.getScore());
            txtDescription.setText(String.format(txtDescription.getContext().getString(com.jaldevan.balthazar.android.R.string.courseAndQuiz_quizResult_correct_percent_text)));
        }else{
            txtScore.setVisibility(View.INVISIBLE);
            progressScore.setVisibility(View.INVISIBLE);
            imgNoContent.setVisibility(View.VISIBLE);
            if(ContentType.TESTING == contentType) {
                txtDescription.setText(com.jaldevan.balthazar.android.R.string.resultsScreen_quiz_discipline_not_started_title_text);
            }else{
                txtDescription.setText(com.jaldevan.balthazar.android.R.string.resultsScreen_exam_not_finished_title_text);
            }
        }
        // Holders are recycled, so both branches set description visibility and title layout again
        // for every row. On a tablet the global row drops the description with GONE and
        // bottom-aligns a padded title. On a phone, INVISIBLE keeps the row height unchanged.
        if(item.category() != null){
            txtDescription.setVisibility(View.VISIBLE);
            if(isTablet) {
                txtTitle.setGravity(Gravity.CENTER_VERTICAL);
                txtTitle.setMinHeight(0);
                txtTitle.setLines(2);
            }
        }else{
            if(isTablet){
                txtDescription.setVisibility(View.GONE);
                txtTitle.setGravity(Gravity.BOTTOM);
                txtTitle.setPadding(0, UIUtils.dpToPx(itemView.getContext(), 16), 0, 0);
                txtTitle.setLines(2);
            }else {
                txtDescription.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sets the text and tints its left compound drawable with the given color resource.
     */
    private void setTextCount(TextView textView, String text, int color){
        textView.setText(text);
        UIUtils.colorCompoundDrawableLeftWithColor(textView.getContext(), color, textView, false);
    }
}
