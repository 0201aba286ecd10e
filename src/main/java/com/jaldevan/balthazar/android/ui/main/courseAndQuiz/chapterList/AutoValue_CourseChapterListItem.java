/*
 * Immutable value for a chapter list row, holding a category that may be null plus the locked and
 * podcast flags. equals accepts any CourseChapterListItem and compares all three values through
 * its accessors, treating two null categories as equal. hashCode mixes the same three values, so
 * equal items hash alike.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import com.jaldevan.balthazar.android.core.model.content.Category;

import javax.annotation.Nullable;

final class AutoValue_CourseChapterListItem extends CourseChapterListItem {

  private final Category category;

  private final boolean isLocked;

  private final boolean canBePodcasted;

  AutoValue_CourseChapterListItem(
      @Nullable Category category,
      boolean isLocked,
      boolean canBePodcasted) {
    this.category = category;
    this.isLocked = isLocked;
    this.canBePodcasted = canBePodcasted;
  }

  @Nullable
  @Override
  Category category() {
    return category;
  }

  @Override
  boolean isLocked() {
    return isLocked;
  }

  @Override
  boolean canBePodcasted() {
    return canBePodcasted;
  }

  @Override
  public String toString() {
    return "CourseChapterListItem{"
        + "category=" + category + ", "
        + "isLocked=" + isLocked + ", "
        + "canBePodcasted=" + canBePodcasted
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CourseChapterListItem) {
      CourseChapterListItem that = (CourseChapterListItem) o;
      return ((this.category == null) ? (that.category() == null) : this.category.equals(that.category()))
           && (this.isLocked == that.isLocked())
           && (this.canBePodcasted == that.canBePodcasted());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // A null category contributes 0, matching the null handling in equals.
    h ^= (category == null) ? 0 : this.category.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h ^= this.isLocked ? 1231 : 1237;
    h *= 1000003;
    h ^= this.canBePodcasted ? 1231 : 1237;
    return h;
  }

}
