/*
 * Shows one discipline row: its decoded icon, its title, and a progression line that joins the
 * exam duration with a status label. Row clicks are forwarded to the presenter's
 * onDisciplineClicked. update stores the bound item so that onClick hands back exactly that item.
 * Rows are built through newInstance, which inflates the layout and binds the views before the
 * constructor replaces the in-progress color with the theme color.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.core.model.content.AnnalsInfo;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.UiProgressionStatus;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.FormatUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.jaldevan.bonsplans.R;

class TrainingTestingDisciplineListViewHolder extends BaseListViewHolder<TrainingTestingDisciplineListItem> implements View.OnClickListener {

    private final TrainingTestingDisciplineListMvp.IPresenter presenter;

    @BindView(com.jaldevan.balthazar.android.R.id.item_training_testing_discipline_icon_imageview)
    ImageView iconImageView;

    @BindView(com.jaldevan.balthazar.android.R.id.item_training_testing_discipline_title_textview)
    TextView titleTextView;

    @BindView(com.jaldevan.balthazar.android.R.id.item_training_testing_discipline_progression_textview)
    TextView progressionTextView;

    @BindColor(com.jaldevan.balthazar.android.R.color.colorChapterQuizStatus)
    int colorStatusFinished;

    @BindColor(com.jaldevan.balthazar.android.R.color.colorChapterChecked)
    int colorStatusInProgress;

    /**
     * Set on every update and read by onClick; it is null until the first bind, and clicks are
     * ignored until then.
     */
    private TrainingTestingDisciplineListItem currentItem;

    /**
     * The layout may lack this view. When it is null, update skips the tint and adds a space after
     * the line break.
     */
    @Nullable
    @BindView(R.id.backgound_image)
    View bgLeftView;

    private TrainingTestingDisciplineListViewHolder(View itemView, TrainingTestingDisciplineListMvp.IPresenter presenter) {
        super(itemView);
        // Binding must run first because it fills colorStatusInProgress from resources; the next
        // line then overrides it with the theme's main color.
        ButterKnife.bind(this, itemView);
        colorStatusInProgress = AppThemeManager.INSTANCE.getMainColor();
        this.presenter = presenter;
    }

    static TrainingTestingDisciplineListViewHolder newInstance(Context context, ViewGroup parent, TrainingTestingDisciplineListMvp.IPresenter presenter) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, so the parent only supplies layout parameters and the
        // list attaches the row itself.
        View view = inflater.inflate(com.jaldevan.balthazar.android.R.layout.item_training_testing_discipline, parent, false);
        return new TrainingTestingDisciplineListViewHolder(view, presenter);
    }

    @Override
    public void update(int adapterPosition, TrainingTestingDisciplineListItem item) {
        this.currentItem = item;

        final View view = itemView;
        final Context context = view.getContext();
        Category discipline = item.category();

        iconImageView.setImageBitmap(item.categoryIcon());
        titleTextView.setText(discipline.title());

        // These defaults give no status text and color 0 for any status other than IN_PROGRESS and
        // FINISHED.
        int progressionTextStatusColor = 0;
        String progressionTextStatus = "";

        final UiProgressionStatus status = item.status();
        // item.status() must be non-null, because a switch on a null enum throws.
        switch (status) {
            case IN_PROGRESS:
                progressionTextStatus = context.getString(com.jaldevan.balthazar.android.R.string.common_progression_in_progress_label);
                progressionTextStatusColor = colorStatusInProgress;
                break;
            case FINISHED:
                // A finished row shows its formatted score, derived from the item's progression,
                // instead of a label.
                String score = context.getString(com.jaldevan.balthazar.android.R.string.courseAndQuiz_quizChapterListScreen_score_text, FlavorUtils.getDisplayScore(FlavorUtils.getScore(item.progression())));
                progressionTextStatus = score;
                progressionTextStatusColor = colorStatusInProgress;
                break;
            default:
                break;
        }

        final StringBuilder progressionText = new StringBuilder();
        final AnnalsInfo annalsInfo = discipline.annalsInfo();

        // The duration part appears only when the annals info and its duration are both present.
        if (annalsInfo != null) {
            final Integer duration = annalsInfo.duration();
            if (duration != null) {
                String lengthString = context.getString(com.jaldevan.balthazar.android.R.string.common_duration_minute_separator);

                String minutesDuration = FormatUtils.getMinutesDurationString(duration, lengthString);
                progressionText.append(minutesDuration);

                // A line break separates duration from status only when both exist. For example, a
                // duration with IN_PROGRESS gives the minutes string, a newline, then the
                // in-progress label, while a duration alone has no trailing break.
                if (!TextUtils.isEmpty(progressionTextStatus)) {
                    progressionText.append("\n");

                    if (bgLeftView == null) {
                        progressionText.append(" ");
                    }
                }
            }
        }

        progressionText.append(progressionTextStatus);

        // The full text, the status part and its color are passed separately; the visibility check
        // below reads whatever text this helper leaves on the view.
        UIUtils.colorTextView(
                progressionTextView,
                progressionText.toString(),
                progressionTextStatus,
                progressionTextStatusColor
        );


        // Empty text hides the progression line, for example for a status other than IN_PROGRESS
        // or FINISHED with no duration.
        if (progressionTextView.getText().length() > 0) {
            progressionTextView.setVisibility(View.VISIBLE);
        } else {
            progressionTextView.setVisibility(View.GONE);
        }

        // The holder itself is the listener, so a recycled row reports whichever item was bound
        // last.
        itemView.setOnClickListener(this);

        if (bgLeftView != null) {
            Drawable sideBackground = bgLeftView.getBackground();
            // The side view's background drawable is tinted with the theme color and then set back
            // on the view.
            DrawableCompat.setTint(sideBackground, AppThemeManager.INSTANCE.getMainColor());
            UIUtils.setViewBackground(itemView.getContext(), bgLeftView, sideBackground);
        }
    }


    @Override
    public void onClick(View v) {
        // Ignores clicks before any item has been bound.
        if (currentItem != null) {
            presenter.onDisciplineClicked(currentItem);
        }
    }
}
