/*
 * Immutable value holding the quiz of an annals list item, rejecting a null quiz at construction.
 * Equality and hash depend only on the quiz, and equals accepts any AnnalsQuizListItem, comparing
 * through its quiz().
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList;

import com.jaldevan.balthazar.android.core.model.content.Quiz;

final class AutoValue_AnnalsQuizListItem extends AnnalsQuizListItem {

  private final Quiz quiz;

  AutoValue_AnnalsQuizListItem(
      Quiz quiz) {
    if (quiz == null) {
      throw new NullPointerException("Null quiz");
    }
    this.quiz = quiz;
  }

  @Override
  Quiz quiz() {
    return quiz;
  }

  @Override
  public String toString() {
    return "AnnalsQuizListItem{"
        + "quiz=" + quiz
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AnnalsQuizListItem) {
      AnnalsQuizListItem that = (AnnalsQuizListItem) o;
      return (this.quiz.equals(that.quiz()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // With a quiz hash of 0 the result is 1000003.
    h *= 1000003;
    h ^= this.quiz.hashCode();
    return h;
  }

}
