/*
 * Shows one row of the job test list, with the job title and a progression label, and forwards
 * taps on the row to the presenter together with that row's progression. newInstance inflates the
 * row layout, and the constructor binds the views and colors and registers the holder as the row's
 * click listener. update stores the model that onClick reports and picks the label from the
 * answered and total counts.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.tests;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestProgression;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

@Deprecated
public class JobTestListItemViewHolder extends BaseListViewHolder<JobTestProgression> implements View.OnClickListener {

    @BindView(R.id.item_title) TextView itemTitle;
    @BindView(R.id.test_progression) TextView itemProgression;

    @BindColor(R.color.colorGreen) int colorGreen;
    @BindColor(R.color.colorRed) int colorRed;

    /**
     * Set by update; it stays null until the first bind, so a tap before that is ignored.
     */
    private JobTestProgression model;
    private JobTestListMvp.IPresenter presenter;

    /*package*/ static JobTestListItemViewHolder newInstance(Context context, ViewGroup parent, JobTestListMvp.IPresenter presenter) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_job_test_list, parent, false);
        return new JobTestListItemViewHolder(view, presenter);
    }

    private JobTestListItemViewHolder(View itemView, JobTestListMvp.IPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (model != null) {
            presenter.onItemClicked(model);
        }
    }

    @Override
    public void update(int position, JobTestProgression progression) {
        model = progression;

        itemTitle.setText(progression.job().title());

        // A test with no content cannot be tapped and shows no label.
        if (progression.numberOfContentTotal() == 0) {
            itemView.setClickable(false);
            itemProgression.setVisibility(View.INVISIBLE);
        } else {
            itemView.setClickable(true);
            itemProgression.setVisibility(View.INVISIBLE);
            // Example: 5 of 5 answered gives the green finished label, 2 of 5 gives the red
            // in-progress label, and 0 of 5 removes the label.
            if (progression.numberOfContentAnswered() == progression.numberOfContentTotal()) {
                itemProgression.setVisibility(View.VISIBLE);
                itemProgression.setText(R.string.common_progression_finished_label);
                itemProgression.setTextColor(colorGreen);
            } else if (progression.numberOfContentAnswered() > 0) {
                itemProgression.setVisibility(View.VISIBLE);
                itemProgression.setText(R.string.common_progression_in_progress_label);
                itemProgression.setTextColor(colorRed);
            } else {
                // GONE, unlike the INVISIBLE used above, also frees the label's space in the row.
                itemProgression.setVisibility(View.GONE);
            }
        }
    }
}
