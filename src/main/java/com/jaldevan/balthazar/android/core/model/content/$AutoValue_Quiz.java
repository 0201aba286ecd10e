/*
 * Holds one immutable set of quiz values: text, question and media lists, dimension data, two
 * shuffle flags and adaptive follow-up data. The constructor checks and stores the values, and the
 * accessors return them unchanged. equals, hashCode and toString all walk the same seventeen
 * values in declaration order. Only id, name, title and questionList are required. Every other
 * reference value may be null, and each comparison and hash handles that case.
 */
package com.jaldevan.balthazar.android.core.model.content;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveBestNextSteps;
import com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveNextChapter;
import com.jaldevan.balthazar.android.core.model.content.adaptive.IRTThresholds;
import com.jaldevan.balthazar.android.core.model.content.quiz.Dimension;

import java.util.List;

@SuppressWarnings("all")
abstract class $AutoValue_Quiz extends Quiz {

  private final String id;

  private final String name;

  private final String title;

  private final String content;

  /**
   * The only required list; mediaList is optional here, unlike in the post values.
   */
  private final List<ContentChild> questionList;

  private final List<ContentChild> mediaList;

  private final List<ContentChild> linkedParentsList;

  private final ContentType contentType;

  private final List<Dimension> dimensionsList;

  private final List<String> dimensionTestResultsPostsIds;

  private final String challengeWebLink;

  /**
   * The two flags are primitives, so they cannot be null; equals compares them with == and
   * hashCode maps each to 1231 or 1237.
   */
  private final boolean mixAnswersAllowed;

  private final boolean mixQuestionsAllowed;

  /**
   * This and the three adaptive fields after it are all optional; a quiz with no adaptive data
   * keeps all four as null.
   */
  private final IRTThresholds adaptiveIRTThresholds;

  private final List<AdaptiveNextChapter> adaptiveNotionsToReview;

  private final List<AdaptiveNextChapter> adaptiveNotionsToGoFurther;

  private final AdaptiveBestNextSteps adaptiveBestNextSteps;

  /**
   * Required values are checked in parameter order, so if both name and questionList are null the
   * exception says "Null name". A failed check throws before the remaining fields are assigned,
   * and no instance is returned. Lists are stored as passed, with no copy, so later changes to a
   * caller's list also show here and alter equals and hashCode.
   */
  $AutoValue_Quiz(
      String id,
      String name,
      String title,
      @Nullable String content,
      List<ContentChild> questionList,
      @Nullable List<ContentChild> mediaList,
      @Nullable List<ContentChild> linkedParentsList,
      @Nullable ContentType contentType,
      @Nullable List<Dimension> dimensionsList,
      @Nullable List<String> dimensionTestResultsPostsIds,
      @Nullable String challengeWebLink,
      boolean mixAnswersAllowed,
      boolean mixQuestionsAllowed,
      @Nullable IRTThresholds adaptiveIRTThresholds,
      @Nullable List<AdaptiveNextChapter> adaptiveNotionsToReview,
      @Nullable List<AdaptiveNextChapter> adaptiveNotionsToGoFurther,
      @Nullable AdaptiveBestNextSteps adaptiveBestNextSteps) {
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
    // From here on only questionList is checked; content, the optional lists, challengeWebLink and
    // the adaptive objects are stored as given, null included.
    this.content = content;
    if (questionList == null) {
      throw new NullPointerException("Null questionList");
    }
    this.questionList = questionList;
    this.mediaList = mediaList;
    this.linkedParentsList = linkedParentsList;
    this.contentType = contentType;
    this.dimensionsList = dimensionsList;
    this.dimensionTestResultsPostsIds = dimensionTestResultsPostsIds;
    this.challengeWebLink = challengeWebLink;
    this.mixAnswersAllowed = mixAnswersAllowed;
    this.mixQuestionsAllowed = mixQuestionsAllowed;
    this.adaptiveIRTThresholds = adaptiveIRTThresholds;
    this.adaptiveNotionsToReview = adaptiveNotionsToReview;
    this.adaptiveNotionsToGoFurther = adaptiveNotionsToGoFurther;
    this.adaptiveBestNextSteps = adaptiveBestNextSteps;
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

  @Override
  public List<ContentChild> questionList() {
    return questionList;
  }

  /**
   * May be null; callers must check before iterating, unlike questionList.
   */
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
  public ContentType contentType() {
    return contentType;
  }

  /**
   * May be null, which differs from an empty list for equals and hashCode: null hashes as 0, while
   * an empty list has its own hash.
   */
  @Nullable
  @Override
  public List<Dimension> dimensionsList() {
    return dimensionsList;
  }

  @Nullable
  @Override
  public List<String> dimensionTestResultsPostsIds() {
    return dimensionTestResultsPostsIds;
  }

  @Nullable
  @Override
  public String challengeWebLink() {
    return challengeWebLink;
  }

  @Override
  public boolean mixAnswersAllowed() {
    return mixAnswersAllowed;
  }

  @Override
  public boolean mixQuestionsAllowed() {
    return mixQuestionsAllowed;
  }

  @Nullable
  @Override
  public IRTThresholds adaptiveIRTThresholds() {
    return adaptiveIRTThresholds;
  }

  @Nullable
  @Override
  public List<AdaptiveNextChapter> adaptiveNotionsToReview() {
    return adaptiveNotionsToReview;
  }

  @Nullable
  @Override
  public List<AdaptiveNextChapter> adaptiveNotionsToGoFurther() {
    return adaptiveNotionsToGoFurther;
  }

  @Nullable
  @Override
  public AdaptiveBestNextSteps adaptiveBestNextSteps() {
    return adaptiveBestNextSteps;
  }

  /**
   * Prints every value in declaration order. Nulls show as "null", and nested lists and adaptive
   * objects use their own toString, so the output can be long for large question lists.
   */
  @Override
  public String toString() {
    return "Quiz{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "title=" + title + ", "
        + "content=" + content + ", "
        + "questionList=" + questionList + ", "
        + "mediaList=" + mediaList + ", "
        + "linkedParentsList=" + linkedParentsList + ", "
        + "contentType=" + contentType + ", "
        + "dimensionsList=" + dimensionsList + ", "
        + "dimensionTestResultsPostsIds=" + dimensionTestResultsPostsIds + ", "
        + "challengeWebLink=" + challengeWebLink + ", "
        + "mixAnswersAllowed=" + mixAnswersAllowed + ", "
        + "mixQuestionsAllowed=" + mixQuestionsAllowed + ", "
        + "adaptiveIRTThresholds=" + adaptiveIRTThresholds + ", "
        + "adaptiveNotionsToReview=" + adaptiveNotionsToReview + ", "
        + "adaptiveNotionsToGoFurther=" + adaptiveNotionsToGoFurther + ", "
        + "adaptiveBestNextSteps=" + adaptiveBestNextSteps
        + "}";
  }

  /**
   * Matches any Quiz, not only this class, and reads the other object through its accessors.
   * Required values use equals directly because the constructor rules out null. Each optional
   * value is equal when both sides are null or both are non-null and equal, so null versus an
   * empty list is unequal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Quiz) {
      Quiz that = (Quiz) o;
      return this.id.equals(that.id())
          && this.name.equals(that.name())
          && this.title.equals(that.title())
          && (this.content == null ? that.content() == null : this.content.equals(that.content()))
          && this.questionList.equals(that.questionList())
          && (this.mediaList == null ? that.mediaList() == null : this.mediaList.equals(that.mediaList()))
          && (this.linkedParentsList == null ? that.linkedParentsList() == null : this.linkedParentsList.equals(that.linkedParentsList()))
          && (this.contentType == null ? that.contentType() == null : this.contentType.equals(that.contentType()))
          && (this.dimensionsList == null ? that.dimensionsList() == null : this.dimensionsList.equals(that.dimensionsList()))
          && (this.dimensionTestResultsPostsIds == null ? that.dimensionTestResultsPostsIds() == null : this.dimensionTestResultsPostsIds.equals(that.dimensionTestResultsPostsIds()))
          && (this.challengeWebLink == null ? that.challengeWebLink() == null : this.challengeWebLink.equals(that.challengeWebLink()))
          && this.mixAnswersAllowed == that.mixAnswersAllowed()
          && this.mixQuestionsAllowed == that.mixQuestionsAllowed()
          && (this.adaptiveIRTThresholds == null ? that.adaptiveIRTThresholds() == null : this.adaptiveIRTThresholds.equals(that.adaptiveIRTThresholds()))
          && (this.adaptiveNotionsToReview == null ? that.adaptiveNotionsToReview() == null : this.adaptiveNotionsToReview.equals(that.adaptiveNotionsToReview()))
          && (this.adaptiveNotionsToGoFurther == null ? that.adaptiveNotionsToGoFurther() == null : this.adaptiveNotionsToGoFurther.equals(that.adaptiveNotionsToGoFurther()))
          && (this.adaptiveBestNextSteps == null ? that.adaptiveBestNextSteps() == null : this.adaptiveBestNextSteps.equals(that.adaptiveBestNextSteps()));
    }
    return false;
  }

  /**
   * Starts at 1 and, for each value in equals order, multiplies by 1000003 and XORs in that
   * value's hash, so equal quizzes hash alike. Null values contribute 0. For id "a", the first
   * step gives 1 × 1000003 = 1000003, then 1000003 ^ 97 = 999970. The next multiply overflows int
   * and wraps, which the hash tolerates.
   */
  @Override
  public int hashCode() {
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
    h$ ^= questionList.hashCode();
    h$ *= 1000003;
    h$ ^= (mediaList == null) ? 0 : mediaList.hashCode();
    h$ *= 1000003;
    h$ ^= (linkedParentsList == null) ? 0 : linkedParentsList.hashCode();
    h$ *= 1000003;
    h$ ^= (contentType == null) ? 0 : contentType.hashCode();
    h$ *= 1000003;
    h$ ^= (dimensionsList == null) ? 0 : dimensionsList.hashCode();
    h$ *= 1000003;
    h$ ^= (dimensionTestResultsPostsIds == null) ? 0 : dimensionTestResultsPostsIds.hashCode();
    h$ *= 1000003;
    h$ ^= (challengeWebLink == null) ? 0 : challengeWebLink.hashCode();
    h$ *= 1000003;
    h$ ^= mixAnswersAllowed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= mixQuestionsAllowed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (adaptiveIRTThresholds == null) ? 0 : adaptiveIRTThresholds.hashCode();
    h$ *= 1000003;
    h$ ^= (adaptiveNotionsToReview == null) ? 0 : adaptiveNotionsToReview.hashCode();
    h$ *= 1000003;
    h$ ^= (adaptiveNotionsToGoFurther == null) ? 0 : adaptiveNotionsToGoFurther.hashCode();
    h$ *= 1000003;
    h$ ^= (adaptiveBestNextSteps == null) ? 0 : adaptiveBestNextSteps.hashCode();
    return h$;
  }

}
