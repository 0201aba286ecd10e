/*
 * Row for one favorite, showing its category title and a favorite button and forwarding row clicks
 * and removals to the presenter. update stores the current item, which both click paths need;
 * while no item is bound, clicks are ignored. The section adds its own listener on the button
 * through setOnFavoriteClickListener, and that listener runs before the holder's own removal
 * handling.
 */
package com.jaldevan.balthazar.android.ui.main.selection.favorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.AppThemeManager;

public class MyFavoriteItemViewHolder extends BaseListViewHolder<Object> implements View.OnClickListener {

    @BindView(R.id.remove_button)
    ImageView imgFavorite;
    @BindView(R.id.item_home_favorite_content_title_textview)
    TextView contextTitleTextView;

    private MyFavoriteItem currentItem;
    private final MyFavoritesMvp.IPresenter presenter;

    static MyFavoriteItemViewHolder newInstance(Context context, ViewGroup parent,
                                                MyFavoritesMvp.IPresenter presenter) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_favorite, parent, false);

        return new MyFavoriteItemViewHolder(view, presenter);
    }

    private MyFavoriteItemViewHolder(View itemView, MyFavoritesMvp.IPresenter presenter) {
        super(itemView);

        this.presenter = presenter;
        ButterKnife.bind(this, itemView);
        this.itemView.setOnClickListener(this);
        // The button is tinted once, at creation, with the app's main color state list.
        ImageViewCompat.setImageTintList(imgFavorite, AppThemeManager.INSTANCE.getMainColorStateList());
    }

    @Override
    public void onClick(View v) {
        if (currentItem != null) {
            presenter.onItemClicked(currentItem);
        }
    }

    void onFavoriteButtonClicked() {
        if (currentItem != null) {
            imgFavorite.setImageResource(R.drawable.ic_fave_off);
            presenter.onRemoveItem(getAdapterPosition(), currentItem.favorite());
        }
    }

    void setOnFavoriteClickListener(View.OnClickListener listener) {
        // The section's listener runs first and removes the row from its list and adapter. Only
        // then is the icon switched off and the presenter told, with the position read at that
        // later point.
        imgFavorite.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }

            onFavoriteButtonClicked();
        });
    }

    @Override
    public void update(int position, Object item) {
        // The cast means any non-null item that is not a MyFavoriteItem throws ClassCastException.
        update(position, (MyFavoriteItem) item);
    }

    private void updateContextTitle(@Nullable Category category) {
        String title = (category != null) ? category.title() : null;
        contextTitleTextView.setText(title);
    }

    public void update(int position, MyFavoriteItem item) {
        this.currentItem = item;

        // A null item clears the title and leaves the button icon as it was.
        if (item != null) {
            updateContextTitle(item.category());
            imgFavorite.setImageResource(R.drawable.ic_fave_on);
        } else {
            contextTitleTextView.setText(null);
        }
    }
}
