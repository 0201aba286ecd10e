/*
 * Parcelable implementation of Quiz that carries its seventeen properties across an Android
 * Parcel. writeToParcel writes each property with Parcel.writeValue in a fixed order. The private
 * Parcel constructor reads them back with readValue in that same order and hands them to the
 * public constructor, which passes them unchanged to the $AutoValue_Quiz superclass. CREATOR is
 * the entry point Android uses to rebuild instances, so the writing order, the reading order and
 * the constructor's parameter order must all stay aligned.
 */
package com.jaldevan.balthazar.android.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveBestNextSteps;
import com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveNextChapter;
import com.jaldevan.balthazar.android.core.model.content.adaptive.IRTThresholds;
import com.jaldevan.balthazar.android.core.model.content.quiz.Dimension;

import java.util.List;

final class AutoValue_Quiz extends $AutoValue_Quiz {
  /**
   * Class loader passed to every readValue call so that app-defined values such as the
   * ContentChild lists and IRTThresholds can be resolved when read back.
   */
  private static final ClassLoader CL = AutoValue_Quiz.class.getClassLoader();
  /**
   * Reads values by position: the Nth readValue gets the Nth writeValue from writeToParcel and is
   * cast to the type of that slot. Adding or moving a property on only one side shifts every later
   * value, giving a ClassCastException or wrong data. The two booleans come back boxed and are
   * unboxed by the casts; writeToParcel always writes them from primitives, so they are not null
   * here.
   */
  private AutoValue_Quiz(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (java.util.List<com.jaldevan.balthazar.android.core.model.content.ContentChild>) in.readValue(CL),
        (java.util.List<com.jaldevan.balthazar.android.core.model.content.ContentChild>) in.readValue(CL),
        (java.util.List<com.jaldevan.balthazar.android.core.model.content.ContentChild>) in.readValue(CL),
        (com.jaldevan.balthazar.android.core.model.content.ContentType) in.readValue(CL),
        (java.util.List<com.jaldevan.balthazar.android.core.model.content.quiz.Dimension>) in.readValue(CL),
        (java.util.List<java.lang.String>) in.readValue(CL),
        (String) in.readValue(CL),
        (boolean) ((Boolean) in.readValue(CL)),
        (boolean) ((Boolean) in.readValue(CL)),
        (com.jaldevan.balthazar.android.core.model.content.adaptive.IRTThresholds) in.readValue(CL),
        (java.util.List<com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveNextChapter>) in.readValue(CL),
        (java.util.List<com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveNextChapter>) in.readValue(CL),
        (com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveBestNextSteps) in.readValue(CL)
    );
  }

  /**
   * Parameter order is the same order that writeToParcel writes and the Parcel constructor reads.
   */
  public AutoValue_Quiz(
      String id,
      String name,
      String title,
      String content,
      List<ContentChild> questionList,
      List<ContentChild> mediaList,
      List<ContentChild> linkedParentsList,
      ContentType contentType,
      List<Dimension> dimensionsList,
      List<String> dimensionTestResultsPostsIds,
      String challengeWebLink,
      boolean mixAnswersAllowed,
      boolean mixQuestionsAllowed,
      IRTThresholds adaptiveIRTThresholds,
      List<AdaptiveNextChapter> adaptiveNotionsToReview,
      List<AdaptiveNextChapter> adaptiveNotionsToGoFurther,
      AdaptiveBestNextSteps adaptiveBestNextSteps) {
    super(
        id,
        name,
        title,
        content,
        questionList,
        mediaList,
        linkedParentsList,
        contentType,
        dimensionsList,
        dimensionTestResultsPostsIds,
        challengeWebLink,
        mixAnswersAllowed,
        mixQuestionsAllowed,
        adaptiveIRTThresholds,
        adaptiveNotionsToReview,
        adaptiveNotionsToGoFurther,
        adaptiveBestNextSteps);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so the content flags are 0.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order defines the layout the Parcel constructor reads back; mixAnswersAllowed and
    // mixQuestionsAllowed are autoboxed to Boolean by writeValue.
    dest.writeValue(id());
    dest.writeValue(name());
    dest.writeValue(title());
    dest.writeValue(content());
    dest.writeValue(questionList());
    dest.writeValue(mediaList());
    dest.writeValue(linkedParentsList());
    dest.writeValue(contentType());
    dest.writeValue(dimensionsList());
    dest.writeValue(dimensionTestResultsPostsIds());
    dest.writeValue(challengeWebLink());
    dest.writeValue(mixAnswersAllowed());
    dest.writeValue(mixQuestionsAllowed());
    dest.writeValue(adaptiveIRTThresholds());
    dest.writeValue(adaptiveNotionsToReview());
    dest.writeValue(adaptiveNotionsToGoFurther());
    dest.writeValue(adaptiveBestNextSteps());
  }

  /**
   * Required by Parcelable: createFromParcel delegates to the private Parcel constructor, and
   * newArray allocates an empty typed array of the requested size.
   */
  public static final Parcelable.Creator<AutoValue_Quiz> CREATOR = new Parcelable.Creator<AutoValue_Quiz>() {
    @Override
    public AutoValue_Quiz createFromParcel(Parcel in) {
      return new AutoValue_Quiz(in);
    }

    @Override
    public AutoValue_Quiz[] newArray(int size) {
      return new AutoValue_Quiz[size];
    }
  };
}
