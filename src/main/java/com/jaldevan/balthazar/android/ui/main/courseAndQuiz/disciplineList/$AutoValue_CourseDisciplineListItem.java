/*
 * Immutable value holder for a discipline list entry, fixed at construction. It holds the
 * category, flags for quizzes, courses and annals, an icon file, an annals-only flag and a
 * training type. Equality and hashing use all seven values, read through the accessors of any
 * CourseDisciplineListItem. Two null references count as equal. The class is abstract so that the
 * parcelable subclass supplies the concrete type.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;

import java.io.File;

abstract class $AutoValue_CourseDisciplineListItem extends CourseDisciplineListItem {

  private final Category category;
  private final boolean hasQuizzes;
  private final boolean hasCourses;
  private final boolean hasAnnals;
  private final File categoryIcon;
  private final boolean annalsOnly;
  private final TrainingType trainingType;

  /**
   * Stores the arguments as given, without null checks; category, categoryIcon and trainingType
   * may be null.
   */
  $AutoValue_CourseDisciplineListItem(
      @Nullable Category category,
      boolean hasQuizzes,
      boolean hasCourses,
      boolean hasAnnals,
      @Nullable File categoryIcon,
      boolean annalsOnly,
      @Nullable TrainingType trainingType) {
    this.category = category;
    this.hasQuizzes = hasQuizzes;
    this.hasCourses = hasCourses;
    this.hasAnnals = hasAnnals;
    this.categoryIcon = categoryIcon;
    this.annalsOnly = annalsOnly;
    this.trainingType = trainingType;
  }

  @Nullable
  @Override
  public Category category() {
    return category;
  }

  @Override
  public boolean hasQuizzes() {
    return hasQuizzes;
  }

  @Override
  public boolean hasCourses() {
    return hasCourses;
  }

  @Override
  public boolean hasAnnals() {
    return hasAnnals;
  }

  @Nullable
  @Override
  public File categoryIcon() {
    return categoryIcon;
  }

  @Override
  public boolean annalsOnly() {
    return annalsOnly;
  }

  @Nullable
  @Override
  public TrainingType trainingType() {
    return trainingType;
  }

  @Override
  public String toString() {
    // Lists all seven values in declaration order; null references print as null.
    return "CourseDisciplineListItem{"
        + "category=" + category + ", "
        + "hasQuizzes=" + hasQuizzes + ", "
        + "hasCourses=" + hasCourses + ", "
        + "hasAnnals=" + hasAnnals + ", "
        + "categoryIcon=" + categoryIcon + ", "
        + "annalsOnly=" + annalsOnly + ", "
        + "trainingType=" + trainingType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CourseDisciplineListItem) {
      CourseDisciplineListItem that = (CourseDisciplineListItem) o;
      // Compares against the other object's accessors rather than its fields, so any
      // CourseDisciplineListItem with the same seven values is equal to this one.
      return ((this.category == null) ? (that.category() == null) : this.category.equals(that.category()))
          && this.hasQuizzes == that.hasQuizzes()
          && this.hasCourses == that.hasCourses()
          && this.hasAnnals == that.hasAnnals()
          && ((this.categoryIcon == null) ? (that.categoryIcon() == null) : this.categoryIcon.equals(that.categoryIcon()))
          && this.annalsOnly == that.annalsOnly()
          && ((this.trainingType == null) ? (that.trainingType() == null) : this.trainingType.equals(that.trainingType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before xoring in each value, so field order affects the result.
    // Booleans add 1231 or 1237, as Boolean.hashCode does, and nulls add 0. For example, a null
    // category leaves 1 * 1000003 ^ 0 = 1000003 after the first step.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (category == null) ? 0 : category.hashCode();
    h$ *= 1000003;
    h$ ^= hasQuizzes ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= hasCourses ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= hasAnnals ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (categoryIcon == null) ? 0 : categoryIcon.hashCode();
    h$ *= 1000003;
    h$ ^= annalsOnly ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (trainingType == null) ? 0 : trainingType.hashCode();
    return h$;
  }

}
