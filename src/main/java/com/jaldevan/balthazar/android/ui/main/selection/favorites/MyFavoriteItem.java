/*
 * Value type for one favorite row: the favorite, its category (whose title the row shows) and an
 * optional parent category. create builds the concrete immutable implementation, which rejects a
 * null category or favorite.
 */
package com.jaldevan.balthazar.android.ui.main.selection.favorites;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;

abstract class MyFavoriteItem {

    static MyFavoriteItem create(Category category,
                                 Category parentCategory,
                                 Favorite favorite) {
        return new AutoValue_MyFavoriteItem(category, parentCategory, favorite);
    }

    abstract Category category();

    @Nullable
    abstract Category parentCategory();

    abstract Favorite favorite();
}
