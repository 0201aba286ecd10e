/*
 * Immutable answer choice with required content text, an int weight, and optional explanation and
 * dimensionId strings. The constructor throws NullPointerException only when content is null.
 * equals, hashCode and toString include all four fields and handle the two optional ones safely
 * when they are null.
 */
package com.jaldevan.balthazar.android.core.model.content;

import androidx.annotation.Nullable;

final class AutoValue_QuestionChoice extends QuestionChoice {

  private final String content;
  /**
   * Primitive, so every choice has a weight, and 0 is an ordinary value rather than a marker for
   * absence.
   */
  private final int weight;
  private final String explanation;
  private final String dimensionId;

  AutoValue_QuestionChoice(
      String content,
      int weight,
      @Nullable String explanation,
      @Nullable String dimensionId) {
    if (content == null) {
      throw new NullPointerException("Null content");
    }
    this.content = content;
    this.weight = weight;
    this.explanation = explanation;
    this.dimensionId = dimensionId;
  }

  @Override
  public String content() {
    return content;
  }

  @Override
  public int weight() {
    return weight;
  }

  @Nullable
  @Override
  public String explanation() {
    return explanation;
  }

  @Nullable
  @Override
  public String dimensionId() {
    return dimensionId;
  }

  @Override
  public String toString() {
    return "QuestionChoice{"
        + "content=" + content + ", "
        + "weight=" + weight + ", "
        + "explanation=" + explanation + ", "
        + "dimensionId=" + dimensionId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof QuestionChoice) {
      QuestionChoice that = (QuestionChoice) o;
      // Two choices are equal only if content, weight, explanation and dimensionId all match. A
      // null optional is equal only to null.
      return this.content.equals(that.content())
           && (this.weight == that.weight())
           && (this.explanation == null ? that.explanation() == null : this.explanation.equals(that.explanation()))
           && (this.dimensionId == null ? that.dimensionId() == null : this.dimensionId.equals(that.dimensionId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, and for each field in order multiplies by 1000003 and XORs in its hash. A null
    // explanation or dimensionId contributes 0, and weight contributes its raw int value; for
    // example, weight 5 XORs 5 in at the second step.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= content.hashCode();
    h$ *= 1000003;
    h$ ^= weight;
    h$ *= 1000003;
    h$ ^= (explanation == null) ? 0 : explanation.hashCode();
    h$ *= 1000003;
    h$ ^= (dimensionId == null) ? 0 : dimensionId.hashCode();
    return h$;
  }

}
