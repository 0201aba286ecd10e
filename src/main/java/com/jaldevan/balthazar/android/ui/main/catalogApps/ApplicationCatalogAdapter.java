/*
 * Supplies catalog rows to a RecyclerView: the base list adapter holds the items, and each row
 * holder is inflated with the shared presenter so that taps on any row reach it.
 */
package com.jaldevan.balthazar.android.ui.main.catalogApps;

import android.content.Context;
import android.view.ViewGroup;

import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;

public class ApplicationCatalogAdapter extends BaseListAdapter<ApplicationCatalogViewHolder, ApplicationCatalogItem> {

    private final ApplicationCatalogMvp.IPresenter presenter;

    public ApplicationCatalogAdapter(ApplicationCatalogMvp.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ApplicationCatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The parent's context inflates the row layout, and the presenter passed in becomes each
        // holder's click target.
        return ApplicationCatalogViewHolder.newInstance(context, parent, presenter);
    }
}
