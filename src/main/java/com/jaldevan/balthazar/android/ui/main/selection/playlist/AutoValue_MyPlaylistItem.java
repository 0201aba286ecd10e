/*
 * Immutable value that holds a podcast, its category and a parent category with an icon. The
 * constructor rejects null for each of the three. Equality and hash code cover all three fields,
 * so items built from equal parts can stand in for each other as set members or map keys.
 */
package com.jaldevan.balthazar.android.ui.main.selection.playlist;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;

final class AutoValue_MyPlaylistItem extends MyPlaylistItem {

  private final Podcast podcast;

  private final Category category;

  private final CategoryWithIcon parentCategory;

  AutoValue_MyPlaylistItem(
      Podcast podcast,
      Category category,
      CategoryWithIcon parentCategory) {
    if (podcast == null) {
      throw new NullPointerException("Null podcast");
    }
    this.podcast = podcast;
    if (category == null) {
      throw new NullPointerException("Null category");
    }
    this.category = category;
    if (parentCategory == null) {
      throw new NullPointerException("Null parentCategory");
    }
    this.parentCategory = parentCategory;
  }

  @Override
  Podcast podcast() {
    return podcast;
  }

  @Override
  Category category() {
    return category;
  }

  @Override
  CategoryWithIcon parentCategory() {
    return parentCategory;
  }

  @Override
  public String toString() {
    return "MyPlaylistItem{"
        + "podcast=" + podcast + ", "
        + "category=" + category + ", "
        + "parentCategory=" + parentCategory
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any MyPlaylistItem, not only this class, and reads the other object through its
    // accessors so that other subclasses can compare equal.
    if (o instanceof MyPlaylistItem) {
      MyPlaylistItem that = (MyPlaylistItem) o;
      return (this.podcast.equals(that.podcast()))
           && (this.category.equals(that.category()))
           && (this.parentCategory.equals(that.parentCategory()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies and then XORs each field in turn, so the same values in different fields give
    // different hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.podcast.hashCode();
    h$ *= 1000003;
    h$ ^= this.category.hashCode();
    h$ *= 1000003;
    h$ ^= this.parentCategory.hashCode();
    return h$;
  }

}
