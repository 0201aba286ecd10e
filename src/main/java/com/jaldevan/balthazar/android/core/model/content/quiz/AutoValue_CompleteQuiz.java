/*
 * Immutable quiz value that holds an id, a Quiz and its question list. It rejects null fields when
 * built, and its equality, hashing and text form use exactly those three fields.
 */
package com.jaldevan.balthazar.android.core.model.content.quiz;

import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;

import java.util.List;

final class AutoValue_CompleteQuiz extends CompleteQuiz {

  private final String id;

  private final Quiz quiz;

  private final List<Question> questionList;

  /**
   * Each argument is checked before it is assigned. A null fails at once with a
   * NullPointerException that names the field, so no half-built object escapes.
   */
  AutoValue_CompleteQuiz(
      String id,
      Quiz quiz,
      List<Question> questionList) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (quiz == null) {
      throw new NullPointerException("Null quiz");
    }
    this.quiz = quiz;
    if (questionList == null) {
      throw new NullPointerException("Null questionList");
    }
    this.questionList = questionList;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public Quiz quiz() {
    return quiz;
  }

  @Override
  public List<Question> questionList() {
    return questionList;
  }

  @Override
  public String toString() {
    return "CompleteQuiz{"
        + "id=" + id + ", "
        + "quiz=" + quiz + ", "
        + "questionList=" + questionList
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The comparison goes through the accessors of any CompleteQuiz, so the parent category set
    // later is ignored. Two quizzes that differ only in their parent category are equal.
    if (o instanceof CompleteQuiz) {
      CompleteQuiz that = (CompleteQuiz) o;
      return (this.id.equals(that.id()))
           && (this.quiz.equals(that.quiz()))
           && (this.questionList.equals(that.questionList()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash starts at 1. For each field it multiplies by 1000003 and then XORs in that field's
    // hash, and int overflow wraps silently. For example, 1 * 1000003 = 1000003 before id is mixed
    // in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= quiz.hashCode();
    h$ *= 1000003;
    h$ ^= questionList.hashCode();
    return h$;
  }

}
