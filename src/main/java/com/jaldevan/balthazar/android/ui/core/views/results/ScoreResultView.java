/*
 * Shows correct, incorrect and optional remaining counts, each as a number view plus a bar sized
 * to its share of the total, and an optional extra labelled value. Counts come from XML attributes
 * or setAnswerResults; internalSetAnswerResults stores them and derives each fraction of the
 * total, using -1 for an absent remaining count or an empty total. refreshView then pushes numbers
 * into the ScoreView children and fractions into the ScoreBarView children, hiding those whose
 * value is negative. Children exist only after initView inflates and binds them.
 */
package com.jaldevan.balthazar.android.ui.core.views.results;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

public class ScoreResultView extends LinearLayout {

    @BindView(R.id.view_score_correct_score_view)
    ScoreView correctScoreView;
    @BindView(R.id.view_score_incorrect_score_view)
    ScoreView incorrectScoreView;
    @BindView(R.id.view_score_remaining_score_view)
    ScoreView remainingScoreView;
    @BindView(R.id.view_score_other_score_view)
    ScoreView extraScoreView;
    @BindView(R.id.view_score_correct_score_bar_view)
    ScoreBarView correctScoreBarView;
    @BindView(R.id.view_score_incorrect_score_bar_view)
    ScoreBarView incorrectScoreBarView;
    @BindView(R.id.view_score_remaining_score_bar_view)
    ScoreBarView remainingScoreBarView;

    private
    @Nullable
    String scoreExtraViewValue;
    private
    @Nullable
    String scoreExtraViewLabel;
    /**
     * A remaining count below zero means there is no remaining figure; the attribute default and
     * the two-argument setter both pass -1.
     */
    private int correctAnswersNumber;
    private int incorrectAnswersNumber;
    private int remainingAnswersNumber;
    /**
     * Each fraction lies in 0..1, or is -1 when the total is not positive, or when no remaining
     * count is set; -1 hides the matching bar.
     */
    private float correctAnswersPercent;
    private float incorrectAnswersPercent;
    private float remainingAnswersPercent;

    /**
     * Skips attributes, so every count and fraction stays 0; the first refresh shows 0 for each
     * count, remaining included, and empty but visible bars.
     */
    public ScoreResultView(Context context) {
        super(context);
        initView(context);
    }

    public ScoreResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public ScoreResultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScoreResultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initView(context);
    }

    /**
     * Only stores counts and fractions; it cannot refresh, because the children are not inflated
     * and bound until initView runs after it.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScoreResultView);
        int correctAnswersNumberAttr = a.getInt(0, 0);
        int incorrectAnswersNumberAttr = a.getInt(1, 0);
        int remainingAnswersNumberAttr = a.getInt(2, -1);
        a.recycle();
        internalSetAnswerResults(correctAnswersNumberAttr, incorrectAnswersNumberAttr, remainingAnswersNumberAttr);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_score_result_view, this, true);
        // Binding must come before refreshView, which writes into the bound children.
        ButterKnife.bind(this, this);

        refreshView();
    }

    /**
     * Passes -1 as remaining, which leaves it out of the total and hides its number and bar.
     */
    public void setAnswerResults(int correctAnswersNumber, int incorrectAnswersNumber) {
        setAnswerResults(correctAnswersNumber, incorrectAnswersNumber, -1);
    }

    public void setAnswerResults(int correctAnswersNumber, int incorrectAnswersNumber, int remainingAnswersNumber) {
        internalSetAnswerResults(correctAnswersNumber, incorrectAnswersNumber, remainingAnswersNumber);
        refreshView();
    }

    /**
     * Refreshes only the extra view; the counts and bars stay as they are.
     */
    public void setScoreExtraView(@Nullable String scoreExtraViewLabel, @Nullable String scoreExtraViewValue) {
        this.scoreExtraViewLabel = scoreExtraViewLabel;
        this.scoreExtraViewValue = scoreExtraViewValue;
        refreshScoreExtraView();
    }

    private void internalSetAnswerResults(int correctAnswersNumber, int incorrectAnswersNumber, int remainingAnswersNumber) {
        this.correctAnswersNumber = correctAnswersNumber;
        this.incorrectAnswersNumber = incorrectAnswersNumber;
        this.remainingAnswersNumber = remainingAnswersNumber;
        // Example: 6 correct, 3 incorrect and 1 remaining give a total of 10 and fractions 0.6,
        // 0.3 and 0.1; with remaining -1 the total is 9, giving about 0.667 and 0.333.
        int totalQuestionsNumber = this.correctAnswersNumber + this.incorrectAnswersNumber;
        if (this.remainingAnswersNumber >= 0) {
            totalQuestionsNumber += this.remainingAnswersNumber;
        }

        // A total of zero or less would give a meaningless division, so all fractions become -1
        // and every bar is hidden while the counts stay visible.
        if (totalQuestionsNumber > 0) {
            correctAnswersPercent = (float) this.correctAnswersNumber / (float) totalQuestionsNumber;
            incorrectAnswersPercent = (float) this.incorrectAnswersNumber / (float) totalQuestionsNumber;
            if (this.remainingAnswersNumber >= 0) {
                remainingAnswersPercent = this.remainingAnswersNumber / (float) totalQuestionsNumber;
            } else {
                remainingAnswersPercent = -1f;
            }
        } else {
            correctAnswersPercent = -1f;
            incorrectAnswersPercent = -1f;
            remainingAnswersPercent = -1f;
        }
    }

    private void refreshView() {
        refreshScoreViews();
        refreshScoreBarViews();
    }

    private void refreshScoreViews() {
        correctScoreView.setValue(String.valueOf(correctAnswersNumber));
        incorrectScoreView.setValue(String.valueOf(incorrectAnswersNumber));
        if (remainingAnswersNumber >= 0) {
            remainingScoreView.setVisibility(View.VISIBLE);
            remainingScoreView.setValue(String.valueOf(remainingAnswersNumber));
        } else {
            remainingScoreView.setVisibility(View.GONE);
        }
        refreshScoreExtraView();
    }

    private void refreshScoreExtraView() {
        // Shown only when TextUtils.isEmpty is false for both the label and the value; otherwise
        // it is GONE and takes no space.
        if (TextUtils.isEmpty(scoreExtraViewLabel) || TextUtils.isEmpty(scoreExtraViewValue)) {
            extraScoreView.setVisibility(View.GONE);
        } else {
            extraScoreView.setVisibility(View.VISIBLE);

            extraScoreView.setLabel(scoreExtraViewLabel);
            extraScoreView.setValue(scoreExtraViewValue);
        }
    }

    private void refreshScoreBarViews() {
        // Only a negative fraction makes a bar GONE, so a zero fraction still keeps its bar in the
        // layout, drawn empty.
        if (correctAnswersPercent >= 0) {
            correctScoreBarView.setVisibility(View.VISIBLE);
            correctScoreBarView.setBarPercent(correctAnswersPercent);
        } else {
            correctScoreBarView.setVisibility(View.GONE);
        }
        if (incorrectAnswersPercent >= 0) {
            incorrectScoreBarView.setVisibility(View.VISIBLE);
            incorrectScoreBarView.setBarPercent(incorrectAnswersPercent);
        } else {
            incorrectScoreBarView.setVisibility(View.GONE);
        }
        if (remainingAnswersPercent >= 0) {
            remainingScoreBarView.setVisibility(View.VISIBLE);
            remainingScoreBarView.setBarPercent(remainingAnswersPercent);
        } else {
            remainingScoreBarView.setVisibility(View.GONE);
        }
    }

}
