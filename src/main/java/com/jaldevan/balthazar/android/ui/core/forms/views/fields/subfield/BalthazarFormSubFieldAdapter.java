/*
 * RecyclerView adapter for sub-field option items that builds each row holder with the shared
 * presenter and can refresh a row given its item instead of its index.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield;

import android.view.ViewGroup;

import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;

class BalthazarFormSubFieldAdapter extends BaseListAdapter<BalthazarFormSubFieldViewHolder, BalthazarFormSubFieldOptionItem> {

    private final BalthazarFormSubFieldMvp.IPresenter presenter;

    BalthazarFormSubFieldAdapter(BalthazarFormSubFieldMvp.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BalthazarFormSubFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BalthazarFormSubFieldViewHolder.newInstance(parent.getContext(), parent, presenter);
    }

    public void notifyItemChanged(BalthazarFormSubFieldOptionItem changedItem) {
        // indexOf uses the items' equals, which matches on the wrapped option, so an equal but
        // separate item still finds the stored row; an item not in the list gives -1 and nothing
        // is refreshed.
        int index = this.itemList.indexOf(changedItem);
        if (index >= 0) {
            this.notifyItemChanged(index);
        }
    }
}
