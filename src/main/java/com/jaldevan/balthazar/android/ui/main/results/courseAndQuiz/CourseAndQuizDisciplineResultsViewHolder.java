/*
 * Renders one discipline result row, or a global-result summary row when the item or its nested
 * category is missing. The constructor reads three pixel sizes once and then binds the views.
 * update() picks a branch and sets visibility, title, description, icon, click handling and
 * progress ring size, then writes the score text and ring value. Holders are recycled, so each
 * branch resets the view properties the other branch alters, and a reused row does not keep stale
 * state. Clicks go to the shared presenter with the item and its position.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsMvp;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.squareup.picasso.Picasso;

public class CourseAndQuizDisciplineResultsViewHolder extends BaseListViewHolder<CategoryWithIconContentProgression> {

    @BindView(butterknife.R.id.icon)
    ImageView icon;
    @BindView(com.jaldevan.bonsplans.R.id.txt_title)
    TextView txtTitle;
    @BindView(com.jaldevan.bonsplans.R.id.txt_score)
    TextView txtScore;
    @BindView(com.jaldevan.bonsplans.R.id.txt_description)
    TextView txtDescription;
    @BindView(com.jaldevan.bonsplans.R.id.progress)
    ProgressBar progressScore;
    @BindView(R.id.btn_more)
    View btnMore;
    @BindView(R.id.img_no_content)
    ImageView imgNoContent;

    /**
     * Pixel sizes are read from dimension resources once per holder. They are the icon load size,
     * the ring size for detail rows, and the larger ring size for the phone summary row.
     */
    private int disciplineSize;
    private int progressSize;
    private int progressSizeBig;
    private final boolean isTablet;
    private final ContentResultsMvp.IPresenter presenter;

    private CourseAndQuizDisciplineResultsViewHolder(View itemView, ContentResultsMvp.IPresenter presenter, boolean isTablet) {
        super(itemView);
        this.disciplineSize = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.discipline_icon_size_small);
        this.progressSize = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.result_progress_size);
        this.progressSizeBig = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.result_total_progress_size);
        this.presenter = presenter;
        this.isTablet = isTablet;
        ButterKnife.bind(this, itemView);

    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself. parent still
     * supplies the layout params.
     */
    static CourseAndQuizDisciplineResultsViewHolder newInstance(Context context, ViewGroup parent, ContentResultsMvp.IPresenter presenter, boolean isTablet) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_result_discipline, parent, false);
        return new CourseAndQuizDisciplineResultsViewHolder(view, presenter, isTablet);
    }

    @Override
    public void update(int position, final CategoryWithIconContentProgression item) {
        // The summary branch is taken for a null item, or when the item has no category, or when
        // that category has no nested category. The row shows the global result title and the
        // score, and it cannot be clicked.
        if (item == null || item.category() == null || item.category().category() == null) {
            itemView.setOnClickListener(null);
            this.btnMore.setVisibility(View.GONE);
            itemView.setClickable(false);

            this.txtDescription.setVisibility(View.GONE);
            this.icon.setVisibility(View.INVISIBLE);
            this.imgNoContent.setVisibility(View.GONE);

            txtTitle.setText(R.string.resultsScreen_quiz_global_result_title_text);

            progressScore.setVisibility(View.VISIBLE);
            txtScore.setVisibility(View.VISIBLE);

            // On phone the summary row enlarges the ring to progressSizeBig. On tablet the title
            // instead gets a 125 dp minimum height, vertical centring and 10 dp bottom padding;
            // the detail branch undoes these.
            if (!isTablet) {
                ViewGroup.LayoutParams lp = progressScore.getLayoutParams();
                lp.width = lp.height = progressSizeBig;
            } else {
                txtTitle.setMinHeight(UIUtils.dpToPx(txtTitle.getContext(), 125));
                txtTitle.setGravity(Gravity.CENTER_VERTICAL);
                txtTitle.setPadding(0, 0, 0, UIUtils.dpToPx(txtTitle.getContext(), 10));
            }
        } else {
            // The icon is loaded only when an image file exists. Picasso resizes it to a
            // disciplineSize square with centerInside, which keeps its aspect ratio. With no file
            // the icon is GONE and its space collapses, whereas the summary row uses INVISIBLE and
            // keeps the space.
            if (item.category().icon() != null && item.category().icon().mediaFile() != null) {
                this.icon.setVisibility(View.VISIBLE);
                Picasso.get().load(item.category().icon().mediaFile()).centerInside().resize(disciplineSize, disciplineSize).into(this.icon);
            } else {
                this.icon.setVisibility(View.GONE);
            }
            txtTitle.setText(item.category().category().title());
            txtDescription.setVisibility(View.VISIBLE);

            // A discipline with at least one completed content shows its score. With zero
            // completed, it shows the not-started text and the no-content image, keeps the ring's
            // space with INVISIBLE, and removes the score text with GONE.
            if (item.numberOfContentCompleted() > 0) {
                this.imgNoContent.setVisibility(View.GONE);
                txtDescription.setText(String.format(txtDescription.getContext().getString(R.string.courseAndQuiz_quizResult_correct_percent_text)));
                progressScore.setVisibility(View.VISIBLE);
                txtScore.setVisibility(View.VISIBLE);
            } else {
                this.imgNoContent.setVisibility(View.VISIBLE);
                txtDescription.setText(R.string.resultsScreen_quiz_discipline_not_started_title_text);
                progressScore.setVisibility(View.INVISIBLE);
                txtScore.setVisibility(View.GONE);
            }

            // The ring is set back to the normal size because a recycled holder may still carry
            // the enlarged summary ring.
            ViewGroup.LayoutParams lp = progressScore.getLayoutParams();
            lp.width = lp.height = progressSize;

            // Only disciplines with child progressions open details; they get a click listener and
            // the more button. Otherwise the listener is removed, so a recycled row cannot fire a
            // previous item's listener.
            if (item.childrenCategoryProgressions() != null && !item.childrenCategoryProgressions().isEmpty()) {
                btnMore.setVisibility(View.VISIBLE);
                itemView.setClickable(true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // item and position are the values captured by this update() call.
                        presenter.onItemClicked(item, position);
                    }
                });
            } else {
                itemView.setOnClickListener(null);
                btnMore.setVisibility(View.GONE);
                itemView.setClickable(false);
            }

            // On tablet, this undoes the summary row's title minimum height, gravity and padding.
            if (isTablet) {
                txtTitle.setMinHeight(0);
                txtTitle.setGravity(Gravity.START);
                txtTitle.setPadding(0, 0, 0, 0);
            }
        }

        // The score is set for both kinds of row when the item is non-null; a null item clears
        // the score text and ring.
        if (item != null) {
            // This runs for any non-null item, including summary rows. For example, a score of 75
            // fills the percent string resource with "75" and sets the ring's progress to 75.
            final String percentageText = txtScore.getContext().getString(R.string.courseAndQuiz_quizResult_correctAnswers_percent_text, String.valueOf(item.getScore()));
            this.txtScore.setText(percentageText);
            this.progressScore.setProgress(item.getScore());
        } else {
            this.txtScore.setText("");
            this.progressScore.setProgress(0);
        }
    }
}
