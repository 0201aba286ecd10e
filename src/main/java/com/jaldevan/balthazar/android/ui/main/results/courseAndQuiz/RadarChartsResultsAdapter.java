/*
 * Adapts lists of category progressions to radar chart rows. Each adapter item is a whole list,
 * and every row is created as a RadarChartsResultsViewHolder whatever the view type, with the
 * presenter passed down to it.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import android.view.ViewGroup;

import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsMvp;

import java.util.List;

public class RadarChartsResultsAdapter extends BaseListAdapter<BaseListViewHolder<List<CategoryWithIconContentProgression>>, List<CategoryWithIconContentProgression>> {

    /**
     * Handed unchanged to every view holder created.
     */
    private final ContentResultsMvp.IPresenter presenter;

    public RadarChartsResultsAdapter(ContentResultsMvp.IPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public RadarChartsResultsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RadarChartsResultsViewHolder.newInstance(parent.getContext(), parent, presenter);
    }
}
