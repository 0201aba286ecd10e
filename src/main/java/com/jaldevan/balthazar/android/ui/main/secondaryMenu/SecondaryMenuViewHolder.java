/*
 * Shows one secondary menu entry as a row with a title and an icon. A tap on the row is forwarded
 * to the presenter with that entry's category. The holder keeps the last item given to update, so
 * clicks always refer to the row's current entry. The icon comes from the entry's media file, a
 * themed profile drawable, or fixed drawables for the action ids.
 */
package com.jaldevan.balthazar.android.ui.main.secondaryMenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.utils.BitmapUtils;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.utils.AppThemeManager;

class SecondaryMenuViewHolder extends BaseListViewHolder<CategoryWithIcon> implements View.OnClickListener {

  @BindView(R.id.item_secondary_menu_category_title_textview)
  TextView categoryTitleTextView;

  @BindView(R.id.item_secondary_menu_category_icon_imageview)
  ImageView categoryIconImageView;

  private final SecondaryMenuMvp.IPresenter presenter;
  private final int iconWidth;
  private final int iconHeight;

  private CategoryWithIcon currentItem;

  private SecondaryMenuViewHolder(View itemView, SecondaryMenuMvp.IPresenter presenter) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    itemView.setOnClickListener(this);
    this.presenter = presenter;
    Context context = itemView.getContext();
    // The icon is decoded at a square size taken from a single dimension resource.
    iconWidth = context.getResources().getDimensionPixelOffset(R.dimen.discipline_icon_size_secondary_menu);
    iconHeight = iconWidth;
  }

  static SecondaryMenuViewHolder newInstance(Context context, ViewGroup parent, SecondaryMenuMvp.IPresenter presenter) {
    View itemView = LayoutInflater.from(context).inflate(R.layout.item_secondary_menu_category, parent, false);
    return new SecondaryMenuViewHolder(itemView, presenter);
  }

  @Override
  public void update(int position, CategoryWithIcon item) {
    currentItem = item;
    // For a null item or category, the title falls back to an empty string. Because setText always
    // runs at the end, a reused row never keeps a previous title.
    String title = "";
    if (item != null) {
      Category category = item.category();
      if (category != null) {
        title = category.title();

        // When the ranking resource flag is on, the profile icon gets no tint, so an avatar keeps
        // its own colors. Other entries with a category get the theme's main color tint.
        if (categoryIconImageView.getResources().getBoolean(R.bool.isRankingEnabled) && ContentType.PROFILE == category.contentType()) {
          ImageViewCompat.setImageTintList(categoryIconImageView, null);
        } else {
          ImageViewCompat.setImageTintList(categoryIconImageView, AppThemeManager.INSTANCE.getMainColorStateList());
        }
      }

      MediaWithFile icon = item.icon();
      // A media file is used only if it exists on disk. Failing that, a profile entry falls back
      // to the theme-tinted user drawable, and other entries keep the image already in the view.
      if (icon != null && icon.mediaFile() != null && icon.mediaFile().exists()) {
        Bitmap iconBitmap = BitmapUtils.readBitmapFromFile(icon.mediaFile(), iconWidth, iconHeight);
        categoryIconImageView.setImageBitmap(iconBitmap);
      } else if (category != null && ContentType.PROFILE == category.contentType()) {
        categoryIconImageView.setImageDrawable(AppThemeManager.INSTANCE.getThemeTintedDrawable(categoryIconImageView.getContext(), R.drawable.ic_user));
      }
    }

    // These id checks run after the icon logic. As a result, the play-games, reset and sync
    // entries show their fixed drawables even when a media file exists.
    if (item != null && item.category() != null && item.category().id() != null && "PLAY_GAMES".equalsIgnoreCase(item.category().id())) {
      categoryIconImageView.setImageResource(R.drawable.ic_games_controller);
    } else if (item != null && item.category() != null && item.category().id() != null && ("RESET".equalsIgnoreCase(item.category().id()) || "CATEGORY_SYNC_CONTENT".equalsIgnoreCase(item.category().id()))) {
      categoryIconImageView.setImageResource(R.drawable.icon_reset);
    }

    categoryTitleTextView.setText(title);
  }

  @Override
  public void onClick(View v) {
    // A click before the first update has no item and is ignored.
    if (currentItem != null) {
      presenter.onCategoryClicked(currentItem.category());
    }
  }
}
