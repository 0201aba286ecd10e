/*
 * Immutable bundle of eleven values for one question: two resource base URLs, the Question, the
 * right, wrong and subtitle wordings, a status string, two highlight-position strings, a
 * displayAnswer flag and the correct-answer text. The constructor rejects null for all ten
 * reference values, so the accessors, equals and hashCode never meet a null field and need no null
 * guards. The accessors are public, unlike those of the other quiz item values.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import com.jaldevan.balthazar.android.core.model.content.Question;

final class AutoValue_QuestionMustacheItem extends QuestionMustacheItem {

  private final String webResourcesBaseUrl;
  private final String fontResourcesBaseUrl;
  private final Question question;
  private final String rightAnswerWording;
  private final String wrongAnswerWording;
  private final String questionAnswerSubtitleWording;
  private final String questionStatus;
  private final String greenHighlightAnswerPositions;
  private final String redHighlightAnswerPositions;
  private final boolean displayAnswer;
  private final String correctAnswerWas;

  AutoValue_QuestionMustacheItem(
      String webResourcesBaseUrl,
      String fontResourcesBaseUrl,
      Question question,
      String rightAnswerWording,
      String wrongAnswerWording,
      String questionAnswerSubtitleWording,
      String questionStatus,
      String greenHighlightAnswerPositions,
      String redHighlightAnswerPositions,
      boolean displayAnswer,
      String correctAnswerWas) {
    // The checks run in parameter order, so when several arguments are null, the first one is
    // named in the NullPointerException message. No instance is created in that case.
    if (webResourcesBaseUrl == null) {
      throw new NullPointerException("Null webResourcesBaseUrl");
    }
    this.webResourcesBaseUrl = webResourcesBaseUrl;
    if (fontResourcesBaseUrl == null) {
      throw new NullPointerException("Null fontResourcesBaseUrl");
    }
    this.fontResourcesBaseUrl = fontResourcesBaseUrl;
    if (question == null) {
      throw new NullPointerException("Null question");
    }
    this.question = question;
    if (rightAnswerWording == null) {
      throw new NullPointerException("Null rightAnswerWording");
    }
    this.rightAnswerWording = rightAnswerWording;
    if (wrongAnswerWording == null) {
      throw new NullPointerException("Null wrongAnswerWording");
    }
    this.wrongAnswerWording = wrongAnswerWording;
    if (questionAnswerSubtitleWording == null) {
      throw new NullPointerException("Null questionAnswerSubtitleWording");
    }
    this.questionAnswerSubtitleWording = questionAnswerSubtitleWording;
    if (questionStatus == null) {
      throw new NullPointerException("Null questionStatus");
    }
    this.questionStatus = questionStatus;
    if (greenHighlightAnswerPositions == null) {
      throw new NullPointerException("Null greenHighlightAnswerPositions");
    }
    this.greenHighlightAnswerPositions = greenHighlightAnswerPositions;
    if (redHighlightAnswerPositions == null) {
      throw new NullPointerException("Null redHighlightAnswerPositions");
    }
    this.redHighlightAnswerPositions = redHighlightAnswerPositions;
    // The only primitive field, so it has no null check. false and true are both valid.
    this.displayAnswer = displayAnswer;
    if (correctAnswerWas == null) {
      throw new NullPointerException("Null correctAnswerWas");
    }
    this.correctAnswerWas = correctAnswerWas;
  }

  /**
   * Never null, per the constructor check.
   */
  @Override
  public String webResourcesBaseUrl() {
    return webResourcesBaseUrl;
  }

  @Override
  public String fontResourcesBaseUrl() {
    return fontResourcesBaseUrl;
  }

  /**
   * The same Question reference that was passed to the constructor, never null.
   */
  @Override
  public Question question() {
    return question;
  }

  @Override
  public String rightAnswerWording() {
    return rightAnswerWording;
  }

  @Override
  public String wrongAnswerWording() {
    return wrongAnswerWording;
  }

  @Override
  public String questionAnswerSubtitleWording() {
    return questionAnswerSubtitleWording;
  }

  @Override
  public String questionStatus() {
    return questionStatus;
  }

  /**
   * Stored exactly as given. The constructor checks only for null, so an empty string is accepted.
   */
  @Override
  public String greenHighlightAnswerPositions() {
    return greenHighlightAnswerPositions;
  }

  @Override
  public String redHighlightAnswerPositions() {
    return redHighlightAnswerPositions;
  }

  @Override
  public boolean displayAnswer() {
    return displayAnswer;
  }

  /**
   * Non-null like every other string here.
   */
  @Override
  public String correctAnswerWas() {
    return correctAnswerWas;
  }

  /**
   * Includes the Question's own toString and every wording, so the output can be long.
   */
  @Override
  public String toString() {
    return "QuestionMustacheItem{"
         + "webResourcesBaseUrl=" + webResourcesBaseUrl + ", "
         + "fontResourcesBaseUrl=" + fontResourcesBaseUrl + ", "
         + "question=" + question + ", "
         + "rightAnswerWording=" + rightAnswerWording + ", "
         + "wrongAnswerWording=" + wrongAnswerWording + ", "
         + "questionAnswerSubtitleWording=" + questionAnswerSubtitleWording + ", "
         + "questionStatus=" + questionStatus + ", "
         + "greenHighlightAnswerPositions=" + greenHighlightAnswerPositions + ", "
         + "redHighlightAnswerPositions=" + redHighlightAnswerPositions + ", "
         + "displayAnswer=" + displayAnswer + ", "
         + "correctAnswerWas=" + correctAnswerWas
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof QuestionMustacheItem) {
      QuestionMustacheItem that = (QuestionMustacheItem) o;
      // No null guards are needed on this side. If the other object's accessor returns null,
      // String.equals returns false, so the items compare unequal.
      return (this.webResourcesBaseUrl.equals(that.webResourcesBaseUrl()))
           && (this.fontResourcesBaseUrl.equals(that.fontResourcesBaseUrl()))
           && (this.question.equals(that.question()))
           && (this.rightAnswerWording.equals(that.rightAnswerWording()))
           && (this.wrongAnswerWording.equals(that.wrongAnswerWording()))
           && (this.questionAnswerSubtitleWording.equals(that.questionAnswerSubtitleWording()))
           && (this.questionStatus.equals(that.questionStatus()))
           && (this.greenHighlightAnswerPositions.equals(that.greenHighlightAnswerPositions()))
           && (this.redHighlightAnswerPositions.equals(that.redHighlightAnswerPositions()))
           && (this.displayAnswer == that.displayAnswer())
           && (this.correctAnswerWas.equals(that.correctAnswerWas()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-then-XOR chain as the other item values, over all eleven fields in declaration
    // order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= webResourcesBaseUrl.hashCode();
    h$ *= 1000003;
    h$ ^= fontResourcesBaseUrl.hashCode();
    h$ *= 1000003;
    h$ ^= question.hashCode();
    h$ *= 1000003;
    h$ ^= rightAnswerWording.hashCode();
    h$ *= 1000003;
    h$ ^= wrongAnswerWording.hashCode();
    h$ *= 1000003;
    h$ ^= questionAnswerSubtitleWording.hashCode();
    h$ *= 1000003;
    h$ ^= questionStatus.hashCode();
    h$ *= 1000003;
    h$ ^= greenHighlightAnswerPositions.hashCode();
    h$ *= 1000003;
    h$ ^= redHighlightAnswerPositions.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h$ ^= displayAnswer ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= correctAnswerWas.hashCode();
    return h$;
  }

}
