/*
 * Creates the row holders for a list of discipline results. Every holder gets the presenter and
 * tablet flag that were fixed when the adapter was built, so all rows report clicks to the same
 * presenter and use the same layout mode.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import android.view.ViewGroup;

import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsMvp;

public class CourseAndQuizDisciplineResultsAdapter extends BaseListAdapter<BaseListViewHolder<CategoryWithIconContentProgression>, CategoryWithIconContentProgression> {

    private final boolean isTablet;
    private final ContentResultsMvp.IPresenter presenter;

    public CourseAndQuizDisciplineResultsAdapter(ContentResultsMvp.IPresenter presenter, boolean isTablet) {
        this.presenter = presenter;
        this.isTablet = isTablet;
    }

    @Override
    public CourseAndQuizDisciplineResultsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CourseAndQuizDisciplineResultsViewHolder.newInstance(parent.getContext(), parent, presenter, isTablet);
    }
}
