/*
 * Immutable value linking a discipline with its icon, the category that frames a progression, and
 * the Progression itself. All three fields are mandatory: the constructor checks each for null in
 * declaration order and throws a NullPointerException naming the first missing one. equals,
 * hashCode and toString are built from exactly these three fields, so two instances made from
 * equal parts are interchangeable as map keys or set members.
 */
package com.jaldevan.balthazar.android.core.model.content;

import com.jaldevan.balthazar.android.core.model.content.progression.Progression;

final class AutoValue_StudyContentInProgress extends StudyContentInProgress {

  private final CategoryWithIcon discipline;
  private final Category progressionContextCategory;
  private final Progression progression;

  AutoValue_StudyContentInProgress(
      CategoryWithIcon discipline,
      Category progressionContextCategory,
      Progression progression) {
    if (discipline == null) {
      throw new NullPointerException("Null discipline");
    }
    this.discipline = discipline;
    if (progressionContextCategory == null) {
      throw new NullPointerException("Null progressionContextCategory");
    }
    this.progressionContextCategory = progressionContextCategory;
    if (progression == null) {
      throw new NullPointerException("Null progression");
    }
    this.progression = progression;
  }

  @Override
  public CategoryWithIcon discipline() {
    return discipline;
  }

  @Override
  public Category progressionContextCategory() {
    return progressionContextCategory;
  }

  @Override
  public Progression progression() {
    return progression;
  }

  @Override
  public String toString() {
    return "StudyContentInProgress{"
        + "discipline=" + discipline + ", "
        + "progressionContextCategory=" + progressionContextCategory + ", "
        + "progression=" + progression
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StudyContentInProgress) {
      StudyContentInProgress that = (StudyContentInProgress) o;
      // Accepts any StudyContentInProgress and reads the other side through its accessors, so
      // equality does not depend on the concrete class.
      return (this.discipline.equals(that.discipline()))
          && (this.progressionContextCategory.equals(that.progressionContextCategory()))
          && (this.progression.equals(that.progression()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in one field's hash, so field order matters:
    // swapping the discipline and progression values generally gives a different hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= discipline.hashCode();
    h$ *= 1000003;
    h$ ^= progressionContextCategory.hashCode();
    h$ *= 1000003;
    h$ ^= progression.hashCode();
    return h$;
  }

}
