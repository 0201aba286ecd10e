/*
 * Shows one header row of the secondary menu. newInstance inflates the header layout against the
 * list's parent without attaching it, and the constructor binds the title view and keeps the
 * presenter. update then writes the item's category title into that view.
 */
package com.jaldevan.balthazar.android.ui.main.secondaryMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

class SecondaryMenuHeaderViewHolder extends BaseListViewHolder<CategoryWithIcon> {

    private final SecondaryMenuMvp.IPresenter presenter;

    private CategoryWithIcon currentItem;

    @BindView(R.id.item_menu_header_title) TextView title;

    static SecondaryMenuHeaderViewHolder newInstance(Context context,
                                               ViewGroup root,
                                               SecondaryMenuMvp.IPresenter presenter) {
        // attachToRoot is false because the RecyclerView attaches rows itself.
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.item_secondary_menu_header, root, false);

        return new SecondaryMenuHeaderViewHolder(rowView, presenter);
    }

    private SecondaryMenuHeaderViewHolder(View view, SecondaryMenuMvp.IPresenter presenter) {
        super(view);
        // Must run before update, which writes to the bound title view.
        ButterKnife.bind(this, view);

        this.presenter= presenter;
    }

    @Override
    public void update(int position, CategoryWithIcon currentItem) {
        this.currentItem = currentItem;

        String title = "";
        if (currentItem != null) {
            Category category = currentItem.category();
            if (category != null) {
                title = category.title();
            }
        }
        this.title.setText(title);
    }
}
