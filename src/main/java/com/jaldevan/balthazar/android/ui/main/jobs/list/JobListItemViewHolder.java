/*
 * Renders one job row: the title, an optional skills line, and a highlighted or plain style. The
 * adapter calls the three-argument update with the currently selected position. A tap reports the
 * job and its bound position to the presenter, which asks the view to open the details.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.content.job.Skill;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class JobListItemViewHolder extends BaseListViewHolder<Object> {

    //region ==================== UI attributes ===================

    @BindView(R.id.item_title)
    TextView itemTitle;

    @BindView(R.id.txt_skills)
    TextView txtSkills;

    //endregion ======================================================

    //region ==================== Member attributes ===================

    @BindColor(R.color.tomato)
    int colorTextTitleUnselected;

    @BindColor(R.color.warm_grey_3)
    int colorTextSkillsUnselected;

    /**
     * Colour used for both the title and the skills text on the highlighted tablet row.
     */
    @BindColor(R.color.colorWhite)
    int colorSelected;

    private JobListMvp.IPresenter presenter;

    /**
     * Job last bound; the click listener reads this field, so a tap always reports the latest
     * bind.
     */
    private Job model;

    private boolean isTablet;
    //endregion ================================================================

    //region: =============================== Lifecycle =========================================

    private JobListItemViewHolder(View itemView, JobListMvp.IPresenter presenter, boolean isTablet) {
        super(itemView);
        this.presenter = presenter;
        this.isTablet = isTablet;
        ButterKnife.bind(this, itemView);
    }

    static JobListItemViewHolder newInstance(Context context, ViewGroup parent, JobListMvp.IPresenter presenter, boolean isTablet) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_job_list, parent, false);
        JobListItemViewHolder viewHolder = new JobListItemViewHolder(view, presenter, isTablet);
        return viewHolder;
    }

    //endregion: ================================================================================


    //region: ========================================= Method ==========================================

    @Override
    public void update(int position, Object item) {

    }

    public void update(int position, Object item, int selectedPosition) {
        // The cast relies on the adapter sending only non-Domain items here and on all of them
        // being Jobs; anything else throws ClassCastException.
        this.model = (Job) item;
        itemTitle.setText(this.model.title());
        // The position is captured at bind time and reported as is on click.
        itemView.setOnClickListener(v -> presenter.onItemClicked(this.model, position));

        // A null or empty skill list hides the line with GONE, so it takes no space.
        if (this.model.skills() == null || this.model.skills().isEmpty()) {
            txtSkills.setVisibility(View.GONE);
        } else {
            Context context = itemView.getContext();
            txtSkills.setVisibility(View.VISIBLE);
            List<String> skillsNames = new ArrayList<>(this.model.skills().size());
            for (Skill skill : this.model.skills()) {
                skillsNames.add(skill.name());
            }
            // e.g. skills Java and Kotlin join to "Java, Kotlin" before going into the formatted
            // string.
            String skills = TextUtils.join(", ", skillsNames);
            String fullText = context.getString(R.string.jobListScreen_skills_text, skills);
            // The same format with an empty value yields only the fixed text around the skills; it
            // goes to UIUtils.applyFontTextView with the full text and the medium font.
            String subText = context.getString(R.string.jobListScreen_skills_text, "");
            UIUtils.applyFontTextView(txtSkills, fullText, subText, context.getString(R.string.fontAvenirMedium));
        }

        // Both branches set the colours and the background because holders are recycled, so a row
        // bound highlighted must be reset when it is rebound elsewhere; phones never highlight.
        if (isTablet && position == selectedPosition) {
            txtSkills.setTextColor(colorSelected);
            itemTitle.setTextColor(colorSelected);
            UIUtils.setViewBackground(itemView.getContext(), itemView, R.drawable.card_gradient_orange_radius);
        } else {
            txtSkills.setTextColor(colorTextSkillsUnselected);
            itemTitle.setTextColor(colorTextTitleUnselected);
            UIUtils.setViewBackground(itemView.getContext(), itemView, R.drawable.border_card_pale_grey_radius_8dp);
        }
    }

    //endregion
}
