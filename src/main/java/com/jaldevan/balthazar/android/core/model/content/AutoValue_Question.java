/*
 * Immutable value for a question. It holds identity and text fields, an optional Integer value, an
 * int difficulty, its answer choices, a multichoice flag, an optional position in a quiz, linked
 * media and parents, and optional IRTCoeffs. The constructor requires id, name, title and
 * choiceList and throws NullPointerException naming the field when one is null. Every @Nullable
 * field is stored as given. equals, hashCode and toString cover all fourteen fields, with
 * null-aware handling for the optional ones.
 */
package com.jaldevan.balthazar.android.core.model.content;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.adaptive.IRTCoeffs;

import java.util.List;

final class AutoValue_Question extends Question {

  private final String id;
  private final String name;
  private final String title;
  private final String content;
  private final String explanation;
  /**
   * Boxed Integer, so null means absent. equals compares it with Integer.equals rather than by
   * reference.
   */
  private final Integer value;
  /**
   * Primitive, so it is always present. hashCode XORs the raw int in directly.
   */
  private final int difficulty;
  private final List<QuestionChoice> choiceList;
  private final boolean isMultichoice;
  private final String quizzId;
  private final Integer indexInQuiz;
  private final List<ContentChild> mediaList;
  private final List<ContentChild> linkedParentsList;
  /**
   * The field and its accessor share the type's name. Inside this class, the bare name in an
   * expression refers to the field, while in a type position it resolves to the imported IRTCoeffs
   * class.
   */
  private final IRTCoeffs IRTCoeffs;

  AutoValue_Question(
      String id,
      String name,
      String title,
      @Nullable String content,
      @Nullable String explanation,
      @Nullable Integer value,
      int difficulty,
      List<QuestionChoice> choiceList,
      boolean isMultichoice,
      @Nullable String quizzId,
      @Nullable Integer indexInQuiz,
      @Nullable List<ContentChild> mediaList,
      @Nullable List<ContentChild> linkedParentsList,
      @Nullable IRTCoeffs IRTCoeffs) {
    // Checks run in parameter order. When several required arguments are null, the message names
    // the first of id, name, title and choiceList. Earlier fields may already be assigned when a
    // later check throws, but the half-built object is never returned.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    this.content = content;
    this.explanation = explanation;
    this.value = value;
    this.difficulty = difficulty;
    // The list must be non-null but may be empty. Its elements are not checked, and the reference
    // is stored directly rather than copied.
    if (choiceList == null) {
      throw new NullPointerException("Null choiceList");
    }
    this.choiceList = choiceList;
    this.isMultichoice = isMultichoice;
    this.quizzId = quizzId;
    this.indexInQuiz = indexInQuiz;
    this.mediaList = mediaList;
    this.linkedParentsList = linkedParentsList;
    this.IRTCoeffs = IRTCoeffs;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String title() {
    return title;
  }

  @Nullable
  @Override
  public String content() {
    return content;
  }

  @Nullable
  @Override
  public String explanation() {
    return explanation;
  }

  @Nullable
  @Override
  public Integer value() {
    return value;
  }

  @Override
  public int difficulty() {
    return difficulty;
  }

  @Override
  public List<QuestionChoice> choiceList() {
    return choiceList;
  }

  @Override
  public boolean isMultichoice() {
    return isMultichoice;
  }

  @Nullable
  @Override
  public String quizzId() {
    return quizzId;
  }

  @Nullable
  @Override
  public Integer indexInQuiz() {
    return indexInQuiz;
  }

  @Nullable
  @Override
  public List<ContentChild> mediaList() {
    return mediaList;
  }

  @Nullable
  @Override
  public List<ContentChild> linkedParentsList() {
    return linkedParentsList;
  }

  @Nullable
  @Override
  public IRTCoeffs IRTCoeffs() {
    return IRTCoeffs;
  }

  @Override
  public String toString() {
    return "Question{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "title=" + title + ", "
        + "content=" + content + ", "
        + "explanation=" + explanation + ", "
        + "value=" + value + ", "
        + "difficulty=" + difficulty + ", "
        + "choiceList=" + choiceList + ", "
        + "isMultichoice=" + isMultichoice + ", "
        + "quizzId=" + quizzId + ", "
        + "indexInQuiz=" + indexInQuiz + ", "
        + "mediaList=" + mediaList + ", "
        + "linkedParentsList=" + linkedParentsList + ", "
        + "IRTCoeffs=" + IRTCoeffs
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Question) {
      Question that = (Question) o;
      // Required fields are compared directly with equals. Each optional field matches only when
      // both sides are null or both are equal, so a null list and an empty list count as
      // different.
      return this.id.equals(that.id())
           && this.name.equals(that.name())
           && this.title.equals(that.title())
           && (this.content == null ? that.content() == null : this.content.equals(that.content()))
           && (this.explanation == null ? that.explanation() == null : this.explanation.equals(that.explanation()))
           && (this.value == null ? that.value() == null : this.value.equals(that.value()))
           && (this.difficulty == that.difficulty())
           && this.choiceList.equals(that.choiceList())
           && (this.isMultichoice == that.isMultichoice())
           && (this.quizzId == null ? that.quizzId() == null : this.quizzId.equals(that.quizzId()))
           && (this.indexInQuiz == null ? that.indexInQuiz() == null : this.indexInQuiz.equals(that.indexInQuiz()))
           && (this.mediaList == null ? that.mediaList() == null : this.mediaList.equals(that.mediaList()))
           && (this.linkedParentsList == null ? that.linkedParentsList() == null : this.linkedParentsList.equals(that.linkedParentsList()))
           && (this.IRTCoeffs == null ? that.IRTCoeffs() == null : this.IRTCoeffs.equals(that.IRTCoeffs()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme over all fourteen fields in declaration
    // order. Null optionals add 0, difficulty is mixed in as its raw int, and isMultichoice as
    // 1231 or 1237. For example, a question with difficulty 3 XORs 3 into the running value at the
    // seventh step.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= title.hashCode();
    h$ *= 1000003;
    h$ ^= (content == null) ? 0 : content.hashCode();
    h$ *= 1000003;
    h$ ^= (explanation == null) ? 0 : explanation.hashCode();
    h$ *= 1000003;
    h$ ^= (value == null) ? 0 : value.hashCode();
    h$ *= 1000003;
    h$ ^= difficulty;
    h$ *= 1000003;
    h$ ^= choiceList.hashCode();
    h$ *= 1000003;
    h$ ^= isMultichoice ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (quizzId == null) ? 0 : quizzId.hashCode();
    h$ *= 1000003;
    h$ ^= (indexInQuiz == null) ? 0 : indexInQuiz.hashCode();
    h$ *= 1000003;
    h$ ^= (mediaList == null) ? 0 : mediaList.hashCode();
    h$ *= 1000003;
    h$ ^= (linkedParentsList == null) ? 0 : linkedParentsList.hashCode();
    h$ *= 1000003;
    h$ ^= (IRTCoeffs == null) ? 0 : IRTCoeffs.hashCode();
    return h$;
  }

}
