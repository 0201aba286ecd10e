/*
 * Fills a list of discipline rows from progression items. onCreateViewHolder inflates one row
 * layout and gives each CompletionViewHolder the adapter's presenter, which may be null. update
 * then sets the title, the capped percentage, the bar and a guideline that places the value label.
 * It also decides whether the row can be clicked.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsMvp;

/**
 * Completion bars of the disciplines: one row per discipline with its title, its completion
 * percentage and a bar coloured by whether half of it is done. Given a presenter, a discipline's
 * row is clicked through to it.
 */
public class ResultsDisciplineCompletionAdapter extends BaseListAdapter<BaseListViewHolder<CategoryWithIconContentProgression>, CategoryWithIconContentProgression> {

    /**
     * Null when the adapter is built with the no-argument constructor, in which case rows never
     * take clicks.
     */
    @Nullable
    private final ContentResultsMvp.IPresenter presenter;

    public ResultsDisciplineCompletionAdapter() {
        this(null);
    }

    public ResultsDisciplineCompletionAdapter(@Nullable ContentResultsMvp.IPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public BaseListViewHolder<CategoryWithIconContentProgression> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_and_quiz_result_progress, parent, false);
        return new CompletionViewHolder(view, presenter);
    }

    static class CompletionViewHolder extends BaseListViewHolder<CategoryWithIconContentProgression> {

        private final TextView txtTitle;
        private final TextView txtValue;
        private final ProgressBar progressBar;
        private final Guideline guideline;
        @Nullable
        private final ContentResultsMvp.IPresenter presenter;

        CompletionViewHolder(View itemView, @Nullable ContentResultsMvp.IPresenter presenter) {
            super(itemView);
            this.presenter = presenter;
            txtTitle = itemView.findViewById(com.jaldevan.bonsplans.R.id.txt_title);
            txtValue = itemView.findViewById(com.jaldevan.bonsplans.R.id.txt_value);
            progressBar = itemView.findViewById(com.jaldevan.bonsplans.R.id.progress_bar);
            guideline = itemView.findViewById(R.id.guideline);
        }

        @Override
        public void update(int position, CategoryWithIconContentProgression item) {
            // A null item leaves the row showing whatever it held before.
            if (item == null) {
                return;
            }
            if (item.category() != null && item.category().category() != null) {
                txtTitle.setText(item.category().category().title());
            } else {
                // An item without a nested category is shown under the global result title.
                txtTitle.setText(R.string.resultsScreen_quiz_global_result_title_text);
            }
            if (presenter != null && item.category() != null && item.category().category() != null) {
                // The lambda captures the position the row had at bind time.
                itemView.setOnClickListener(v -> presenter.onItemClicked(item, position));
            } else {
                itemView.setOnClickListener(null);
                // Removing the listener does not undo the clickable flag that setting a listener
                // turned on. It is turned off here so a recycled row stops reacting to touches.
                itemView.setClickable(false);
            }

            // Values above 100 are capped, so 130 shows as 100%. The guideline below then maps 0
            // to 0.03, 50 to 0.5 and 100 to 0.93.
            int completion = Math.min(100, item.getCompletionProgression());
            txtValue.setText(completion + "%");
            // Kept between 3 and 93 percent so the value label stays inside the row.
            guideline.setGuidelinePercent(Math.min(Math.max(3, completion), 93) / 100f);
            // With a maximum of 100, the progress value reads directly as a percentage.
            progressBar.setMax(100);
            progressBar.setProgress(completion);
            // Exactly 50% already counts as the upper band and gets the correct-answer colour.
            if (completion >= 50) {
                progressBar.setProgressDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.progressbar_horizontal_course_and_quiz_progress_over_50));
                txtValue.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorProgressCorrect));
            } else {
                progressBar.setProgressDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.progressbar_horizontal_course_and_quiz_progress_under_50));
                txtValue.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorProgressIncorrect));
            }
        }
    }
}
