/*
 * Immutable value holding a favorite together with its category and an optional parent category,
 * produced through MyFavoriteItem.create. The category and favorite are required and checked in
 * the constructor, while parentCategory may be null. equals, hashCode and toString all handle that
 * null case, so items compare and hash by their three values.
 */
package com.jaldevan.balthazar.android.ui.main.selection.favorites;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;

final class AutoValue_MyFavoriteItem extends MyFavoriteItem {

  private final Category category;

  private final Category parentCategory;

  private final Favorite favorite;

  AutoValue_MyFavoriteItem(
      Category category,
      @Nullable Category parentCategory,
      Favorite favorite) {
    // A null category or favorite fails here, at creation, so the accessors and equals never see
    // null for those two fields.
    if (category == null) {
      throw new NullPointerException("Null category");
    }
    this.category = category;
    this.parentCategory = parentCategory;
    if (favorite == null) {
      throw new NullPointerException("Null favorite");
    }
    this.favorite = favorite;
  }

  @Override
  Category category() {
    return category;
  }

  @Nullable
  @Override
  Category parentCategory() {
    return parentCategory;
  }

  @Override
  Favorite favorite() {
    return favorite;
  }

  @Override
  public String toString() {
    return "MyFavoriteItem{"
        + "category=" + category + ", "
        + "parentCategory=" + parentCategory + ", "
        + "favorite=" + favorite
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MyFavoriteItem) {
      MyFavoriteItem that = (MyFavoriteItem) o;
      return this.category.equals(that.category())
          && (this.parentCategory == null ? that.parentCategory() == null : this.parentCategory.equals(that.parentCategory()))
          && this.favorite.equals(that.favorite());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash; a null
    // parentCategory adds 0, so two items with null parents hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= category.hashCode();
    h$ *= 1000003;
    h$ ^= (parentCategory == null) ? 0 : parentCategory.hashCode();
    h$ *= 1000003;
    h$ ^= favorite.hashCode();
    return h$;
  }

}
