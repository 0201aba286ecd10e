/*
 * Immutable value that pairs a Category with an optional list of nested CategoryWithSubcategories,
 * which forms a tree of categories. The constructor requires category and throws
 * NullPointerException when it is null. subcategoriesList may be null, and equals and hashCode
 * treat a null list as different from an empty one.
 */
package com.jaldevan.balthazar.android.core.model.content;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_CategoryWithSubcategories extends CategoryWithSubcategories {

  private final Category category;
  private final List<CategoryWithSubcategories> subcategoriesList;

  AutoValue_CategoryWithSubcategories(
      Category category,
      @Nullable List<CategoryWithSubcategories> subcategoriesList) {
    if (category == null) {
      throw new NullPointerException("Null category");
    }
    this.category = category;
    this.subcategoriesList = subcategoriesList;
  }

  @Override
  public Category category() {
    return category;
  }

  @Nullable
  @Override
  public List<CategoryWithSubcategories> subcategoriesList() {
    return subcategoriesList;
  }

  @Override
  public String toString() {
    return "CategoryWithSubcategories{"
        + "category=" + category + ", "
        + "subcategoriesList=" + subcategoriesList
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CategoryWithSubcategories) {
      CategoryWithSubcategories that = (CategoryWithSubcategories) o;
      // Compares against any CategoryWithSubcategories through its accessors. List.equals then
      // compares the nested entries element by element, so equality recurses through the whole
      // subtree.
      return (this.category.equals(that.category()))
           && (this.subcategoriesList == null ? that.subcategoriesList() == null : this.subcategoriesList.equals(that.subcategoriesList()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, and for each field multiplies by 1000003 and then XORs in that field's hash. A
    // null list mixes in 0, while an empty list mixes in 1 (its List.hashCode), so the two cases
    // hash differently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= category.hashCode();
    h$ *= 1000003;
    h$ ^= (subcategoriesList == null) ? 0 : subcategoriesList.hashCode();
    return h$;
  }

}
