/*
 * Pairs a required Question with an optional QuestionProgression in one immutable record;
 * JobTestQuizProgression keeps a list of these. A null progression is allowed and equals only
 * another null progression, and equals and hashCode cover both values.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Question;

final class AutoValue_JobTestQuestionProgression extends JobTestQuestionProgression {

  private final Question question;
  private final QuestionProgression progression;

  AutoValue_JobTestQuestionProgression(
      Question question,
      @Nullable QuestionProgression progression) {
    // Rejecting a null question lets equals and hashCode call its methods directly.
    if (question == null) {
      throw new NullPointerException("Null question");
    }
    this.question = question;
    this.progression = progression;
  }

  @Override
  public Question question() {
    return question;
  }

  @Nullable
  @Override
  public QuestionProgression progression() {
    return progression;
  }

  @Override
  public String toString() {
    return "JobTestQuestionProgression{"
        + "question=" + question + ", "
        + "progression=" + progression
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof JobTestQuestionProgression) {
      JobTestQuestionProgression that = (JobTestQuestionProgression) o;
      return (this.question.equals(that.question()))
          && ((this.progression == null) ? (that.progression() == null) : this.progression.equals(that.progression()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With progression null, h$ becomes 1000003, is XORed with the question's hash, multiplied by
    // 1000003 and XORed with 0, so only the question affects the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.question.hashCode();
    h$ *= 1000003;
    h$ ^= (progression == null) ? 0 : this.progression.hashCode();
    return h$;
  }

}
