/*
 * The concrete immutable Skill. name and questions are required and throw NullPointerException
 * naming the field when null. The two feedback texts may be null. weight and minScore are plain
 * ints stored without any range check. equals and hashCode cover all six fields.
 */
package com.jaldevan.balthazar.android.core.model.content.job;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;

import java.util.List;

final class AutoValue_Skill extends Skill {

  private final String name;

  private final int weight;

  private final int minScore;

  private final String textSuccess;

  private final String textFailure;

  private final List<ContentChild> questions;

  AutoValue_Skill(
      String name,
      int weight,
      int minScore,
      @Nullable String textSuccess,
      @Nullable String textFailure,
      List<ContentChild> questions) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    // No range check applies to either int, so negative or zero weights and scores are stored as
    // given.
    this.weight = weight;
    this.minScore = minScore;
    this.textSuccess = textSuccess;
    this.textFailure = textFailure;
    if (questions == null) {
      throw new NullPointerException("Null questions");
    }
    // The question list is kept by reference, not copied. Later changes to it show up in equals,
    // hashCode and toString.
    this.questions = questions;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public int weight() {
    return weight;
  }

  @Override
  public int minScore() {
    return minScore;
  }

  @Override
  @Nullable
  public String textSuccess() {
    return textSuccess;
  }

  @Override
  @Nullable
  public String textFailure() {
    return textFailure;
  }

  @Override
  public List<ContentChild> questions() {
    return questions;
  }

  @Override
  public String toString() {
    return "Skill{"
        + "name=" + name + ", "
        + "weight=" + weight + ", "
        + "minScore=" + minScore + ", "
        + "textSuccess=" + textSuccess + ", "
        + "textFailure=" + textFailure + ", "
        + "questions=" + questions
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Skill) {
      Skill that = (Skill) o;
      // The ints are compared with ==, and the nullable texts use the null-safe pattern where two
      // nulls are equal. questions must be equal as lists, in the same order.
      return (this.name.equals(that.name()))
           && (this.weight == that.weight())
           && (this.minScore == that.minScore())
           && ((this.textSuccess == null) ? (that.textSuccess() == null) : this.textSuccess.equals(that.textSuccess()))
           && ((this.textFailure == null) ? (that.textFailure() == null) : this.textFailure.equals(that.textFailure()))
           && (this.questions.equals(that.questions()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    // The int fields are XORed in directly rather than hashed. For example, a weight of 3 flips
    // the low two bits of the running value after it is multiplied by 1000003.
    h ^= weight;
    h *= 1000003;
    h ^= minScore;
    h *= 1000003;
    h ^= (textSuccess == null) ? 0 : textSuccess.hashCode();
    h *= 1000003;
    h ^= (textFailure == null) ? 0 : textFailure.hashCode();
    h *= 1000003;
    h ^= questions.hashCode();
    return h;
  }

}
