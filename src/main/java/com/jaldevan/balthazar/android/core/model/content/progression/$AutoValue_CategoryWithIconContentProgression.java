/*
 * Immutable progression for one category, holding an optional icon category, four counters, an
 * optional parent category, optional child progressions and a secondary-content flag. equals,
 * hashCode and toString all use these eight fields. None of the constructor's arguments are
 * null-checked, so the three reference fields may be null. The Parcelable subclass extends this
 * class and adds the parcel write and read. Child progressions have this same type, so equality,
 * hashing and printing recurse down the category tree.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;

import java.util.List;

abstract class $AutoValue_CategoryWithIconContentProgression extends CategoryWithIconContentProgression {

  private final CategoryWithIcon category;
  private final int numberOfContentCorrect;
  private final int numberOfContentIncorrect;
  private final int numberOfContentTotal;
  /**
   * The list reference is kept exactly as passed. Later changes to that list by its owner show
   * through the accessor, equals and hashCode.
   */
  private final List<CategoryWithIconContentProgression> childrenCategoryProgressions;
  private final Category parentCategory;
  private final boolean isSecondaryContent;
  private final int numberOfExercicesFullyCorrect;

  $AutoValue_CategoryWithIconContentProgression(
      @Nullable CategoryWithIcon category,
      int numberOfContentCorrect,
      int numberOfContentIncorrect,
      int numberOfContentTotal,
      @Nullable List<CategoryWithIconContentProgression> childrenCategoryProgressions,
      @Nullable Category parentCategory,
      boolean isSecondaryContent,
      int numberOfExercicesFullyCorrect) {
    // Every argument is stored as given. The counts are not checked against each other, so correct
    // plus incorrect need not equal total, and none of them is required to be non-negative.
    this.category = category;
    this.numberOfContentCorrect = numberOfContentCorrect;
    this.numberOfContentIncorrect = numberOfContentIncorrect;
    this.numberOfContentTotal = numberOfContentTotal;
    this.childrenCategoryProgressions = childrenCategoryProgressions;
    this.parentCategory = parentCategory;
    this.isSecondaryContent = isSecondaryContent;
    this.numberOfExercicesFullyCorrect = numberOfExercicesFullyCorrect;
  }

  @Nullable
  @Override
  public CategoryWithIcon category() {
    return category;
  }

  @Override
  public int numberOfContentCorrect() {
    return numberOfContentCorrect;
  }

  @Override
  public int numberOfContentIncorrect() {
    return numberOfContentIncorrect;
  }

  @Override
  public int numberOfContentTotal() {
    return numberOfContentTotal;
  }

  @Nullable
  @Override
  public List<CategoryWithIconContentProgression> childrenCategoryProgressions() {
    return childrenCategoryProgressions;
  }

  @Nullable
  @Override
  public Category parentCategory() {
    return parentCategory;
  }

  @Override
  public boolean isSecondaryContent() {return isSecondaryContent;}

  @Override
  public int numberOfExercicesFullyCorrect() {
    return numberOfExercicesFullyCorrect;
  }

  @Override
  public String toString() {
    // Printing the children list calls each child's toString, so a deep tree yields a long nested
    // string. Null fields print as "null".
    return "CategoryWithIconContentProgression{"
         + "category=" + category + ", "
         + "numberOfContentCorrect=" + numberOfContentCorrect + ", "
         + "numberOfContentIncorrect=" + numberOfContentIncorrect + ", "
         + "numberOfContentTotal=" + numberOfContentTotal + ", "
         + "childrenCategoryProgressions=" + childrenCategoryProgressions + ", "
         + "parentCategory=" + parentCategory + ", "
         + "isSecondaryContent=" + isSecondaryContent + ", "
         + "numberOfExercicesFullyCorrect=" + numberOfExercicesFullyCorrect
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CategoryWithIconContentProgression) {
      CategoryWithIconContentProgression that = (CategoryWithIconContentProgression) o;
      // Reads the other object through its accessors, so any CategoryWithIconContentProgression
      // with equal fields matches. List.equals compares children element by element, which in turn
      // calls their equals recursively. Nullable fields compare null only to null.
      return ((this.category == null) ? (that.category() == null) : this.category.equals(that.category()))
           && (this.numberOfContentCorrect == that.numberOfContentCorrect())
           && (this.numberOfContentIncorrect == that.numberOfContentIncorrect())
           && (this.numberOfContentTotal == that.numberOfContentTotal())
           && ((this.childrenCategoryProgressions == null) ? (that.childrenCategoryProgressions() == null) : this.childrenCategoryProgressions.equals(that.childrenCategoryProgressions()))
           && ((this.parentCategory == null) ? (that.parentCategory() == null) : this.parentCategory.equals(that.parentCategory()))
           && (this.isSecondaryContent == that.isSecondaryContent())
           && (this.numberOfExercicesFullyCorrect == that.numberOfExercicesFullyCorrect());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Starting from 1, the first multiply gives 1000003. A null category XORs 0 and leaves it at
    // 1000003; each later step multiplies again with wrapping int overflow.
    h$ ^= (category == null) ? 0 : category.hashCode();
    h$ *= 1000003;
    h$ ^= numberOfContentCorrect;
    h$ *= 1000003;
    h$ ^= numberOfContentIncorrect;
    h$ *= 1000003;
    h$ ^= numberOfContentTotal;
    h$ *= 1000003;
    h$ ^= (childrenCategoryProgressions == null) ? 0 : childrenCategoryProgressions.hashCode();
    h$ *= 1000003;
    h$ ^= (parentCategory == null) ? 0 : parentCategory.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
    h$ ^= isSecondaryContent ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= numberOfExercicesFullyCorrect;
    return h$;
  }

}
