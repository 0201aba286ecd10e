/*
 * Immutable value of a quiz, a question, its position and a parentSponsorinfoId. The three
 * reference fields may each be null, questionPosition is a plain int, and every field takes part
 * in equals, hashCode and toString.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;

final class AutoValue_QuestionItem extends QuestionItem {

  private final Quiz quiz;
  private final Question question;
  private final int questionPosition;
  private final String parentSponsorinfoId;

  /**
   * No argument is checked, so nulls are stored as given and the accessors return them.
   */
  AutoValue_QuestionItem(
      @Nullable Quiz quiz,
      @Nullable Question question,
      int questionPosition,
      @Nullable String parentSponsorinfoId) {
    this.quiz = quiz;
    this.question = question;
    this.questionPosition = questionPosition;
    this.parentSponsorinfoId = parentSponsorinfoId;
  }

  @Nullable
  @Override
  Quiz quiz() {
    return quiz;
  }

  @Nullable
  @Override
  Question question() {
    return question;
  }

  @Override
  int questionPosition() {
    return questionPosition;
  }

  @Nullable
  @Override
  String parentSponsorinfoId() {
    return parentSponsorinfoId;
  }

  @Override
  public String toString() {
    return "QuestionItem{"
         + "quiz=" + quiz + ", "
         + "question=" + question + ", "
         + "questionPosition=" + questionPosition + ", "
         + "parentSponsorinfoId=" + parentSponsorinfoId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof QuestionItem) {
      QuestionItem that = (QuestionItem) o;
      // Nulls are handled per field: two null quizzes are equal, and a null and a non-null one are
      // not. Comparison uses that's accessors, so any QuestionItem can match.
      return ((this.quiz == null) ? (that.quiz() == null) : this.quiz.equals(that.quiz()))
           && ((this.question == null) ? (that.question() == null) : this.question.equals(that.question()))
           && (this.questionPosition == that.questionPosition())
           && ((this.parentSponsorinfoId == null) ? (that.parentSponsorinfoId() == null) : this.parentSponsorinfoId.equals(that.parentSponsorinfoId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next field's hash, in declaration
    // order, so swapping two field values changes the result. A null field contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (quiz == null) ? 0 : quiz.hashCode();
    h$ *= 1000003;
    h$ ^= (question == null) ? 0 : question.hashCode();
    h$ *= 1000003;
    h$ ^= questionPosition;
    h$ *= 1000003;
    h$ ^= (parentSponsorinfoId == null) ? 0 : parentSponsorinfoId.hashCode();
    return h$;
  }

}
