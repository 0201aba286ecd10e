/*
 * Feeds the secondary menu list from CategoryWithIcon items, choosing per position between a
 * header row and a normal menu row. Both kinds of holder receive the same presenter given at
 * construction, and binding itself is left to the base adapter.
 */
package com.jaldevan.balthazar.android.ui.main.secondaryMenu;

import android.view.ViewGroup;

import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

class SecondaryMenuAdapter extends BaseListAdapter<BaseListViewHolder<CategoryWithIcon>, CategoryWithIcon> {

    private static final int VIEW_TYPE_MENU_ITEM_HEADER = 0;
    private static final int VIEW_TYPE_MENU_ITEM = 1;

    /**
     * Passed to every holder this adapter creates.
     */
    private final SecondaryMenuMvp.IPresenter presenter;

    SecondaryMenuAdapter(SecondaryMenuMvp.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseListViewHolder<CategoryWithIcon> onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType ==  VIEW_TYPE_MENU_ITEM_HEADER
                ? SecondaryMenuHeaderViewHolder.newInstance(parent.getContext(), parent, presenter)
                : SecondaryMenuViewHolder.newInstance(parent.getContext(), parent, presenter);
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder<CategoryWithIcon> holder, int position) {
        // Adds nothing to the base class binding.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Items whose category has ContentType.HEADER get the header type. Any other item,
        // including a null one, gets the menu item type.
        CategoryWithIcon item = getItemAt(position);
        return item != null && item.category().contentType() == ContentType.HEADER
            ? VIEW_TYPE_MENU_ITEM_HEADER
            : VIEW_TYPE_MENU_ITEM;
    }
}
