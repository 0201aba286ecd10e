/*
 * Groups a required JobTestProgression with an optional list of JobTestQuestionProgression entries
 * as one immutable record. equals and hashCode cover both values and defer to the list's own
 * equals and hashCode, so element order counts.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_JobTestQuizProgression extends JobTestQuizProgression {

  private final JobTestProgression progression;
  private final List<JobTestQuestionProgression> questions;

  AutoValue_JobTestQuizProgression(
      JobTestProgression progression,
      @Nullable List<JobTestQuestionProgression> questions) {
    // Only progression must be non-null; questions may be null and is kept as the same list
    // reference, so later changes to it alter equality and hash.
    if (progression == null) {
      throw new NullPointerException("Null progression");
    }
    this.progression = progression;
    this.questions = questions;
  }

  @Override
  public JobTestProgression progression() {
    return progression;
  }

  @Nullable
  @Override
  public List<JobTestQuestionProgression> questions() {
    return questions;
  }

  @Override
  public String toString() {
    return "JobTestQuizProgression{"
        + "progression=" + progression + ", "
        + "questions=" + questions
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof JobTestQuizProgression) {
      JobTestQuizProgression that = (JobTestQuizProgression) o;
      return (this.progression.equals(that.progression()))
          && ((this.questions == null) ? (that.questions() == null) : this.questions.equals(that.questions()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The progression's hash is mixed in first, then the list's, or 0 when the list is null.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.progression.hashCode();
    h$ *= 1000003;
    h$ ^= (questions == null) ? 0 : this.questions.hashCode();
    return h$;
  }

}
