/*
 * Supplies the list rows for the testing results screen. Each row holder is built by
 * TestingResultsViewHolder from the parent's context, the shared presenter and the tablet flag,
 * while item storage and binding come from BaseListAdapter.
 */
package com.jaldevan.balthazar.android.ui.main.results.testing;

import android.view.ViewGroup;

import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

class TestingResultsAdapter extends BaseListAdapter<BaseListViewHolder<CategoryWithIconContentProgression>, CategoryWithIconContentProgression> {

    private TestingResultsMvp.IPresenter presenter;
    private final boolean isTablet;

    public TestingResultsAdapter(TestingResultsMvp.IPresenter presenter, boolean isTablet) {
        this.presenter = presenter;
        this.isTablet = isTablet;
    }

    @Override
    public TestingResultsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same kind of holder, because viewType is never read.
        return TestingResultsViewHolder.newInstance(parent.getContext(), parent, presenter, isTablet);
    }

}
