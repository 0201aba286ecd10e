/*
 * Immutable value holding one int index. equals and hashCode depend on that index alone, so two
 * instances with the same index are interchangeable as keys.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

final class AutoValue_QuestionAdItem extends QuestionAdItem {

  private final int index;

  AutoValue_QuestionAdItem(
      int index) {
    this.index = index;
  }

  @Override
  int index() {
    return index;
  }

  @Override
  public String toString() {
    return "QuestionAdItem{"
         + "index=" + index
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the index() accessor, so any QuestionAdItem with the same index counts as
    // equal.
    if (o instanceof QuestionAdItem) {
      QuestionAdItem that = (QuestionAdItem) o;
      return (this.index == that.index());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example with index 5: 1 * 1000003 = 1000003, whose low three bits are 011. XOR with 101
    // gives 110, so the hash is 1000006.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= index;
    return h$;
  }

}
