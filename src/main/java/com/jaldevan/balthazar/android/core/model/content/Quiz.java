/*
 * Holds one quiz as an immutable AutoValue object: its text, its question, media and linked-parent
 * lists, an optional content type, optional dimension and adaptive data, and two shuffle flags.
 * Every instance is built through create. create hands its arguments to the generated
 * AutoValue_Quiz. By AutoValue's default, the generated constructor rejects null for any property
 * not marked @Nullable. isOfContentType is the only logic in the class, and it reads
 * contentType().
 */
package com.jaldevan.balthazar.android.core.model.content;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveBestNextSteps;
import com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveNextChapter;
import com.jaldevan.balthazar.android.core.model.content.adaptive.IRTThresholds;
import com.jaldevan.balthazar.android.core.model.content.quiz.Dimension;

import java.util.List;

@AutoValue
public abstract class Quiz implements ContentWithMedia, Parcelable {

    public enum QUIZ_MENTION {
        REPEAT_A_YEAR, RETAKE, GOOD_ENOUGH, WELL, VERY_WELL, PERFECT
    }

    @Override
    public abstract String id();

    public abstract String name();

    public abstract String title();

    @Nullable
    public abstract String content();

    public abstract List<ContentChild> questionList();

    @Override
    @Nullable
    public abstract List<ContentChild> mediaList();

    @Nullable
    public abstract List<ContentChild> linkedParentsList();

    @Nullable
    public abstract ContentType contentType();

    @Nullable
    public abstract List<Dimension> dimensionsList();

    @Nullable
    public abstract List<String> dimensionTestResultsPostsIds();

    @Nullable
    public abstract String challengeWebLink();

    public abstract boolean mixAnswersAllowed();

    public abstract boolean mixQuestionsAllowed();

    @Nullable
    public abstract IRTThresholds adaptiveIRTThresholds();

    @Nullable
    public abstract List<AdaptiveNextChapter> adaptiveNotionsToGoFurther();

    @Nullable
    public abstract List<AdaptiveNextChapter> adaptiveNotionsToReview();

    @Nullable
    public abstract AdaptiveBestNextSteps adaptiveBestNextSteps();

    /**
     * AutoValue_Quiz takes its properties in the order the abstract accessors are declared, so
     * this argument order must match that declaration order. Several neighbours share a type:
     * mediaList and linkedParentsList are both List<ContentChild>, and adaptiveNotionsToGoFurther
     * and adaptiveNotionsToReview are both List<AdaptiveNextChapter>. Reordering either side still
     * compiles, but it silently swaps their values.
     */
    public static Quiz create(String id, String name, String title, String content, List<ContentChild> questionList,
                              List<ContentChild> mediaList,
                              List<ContentChild> linkedParentsList,
                              ContentType contentType,
                              List<Dimension> dimensionsList,
                              List<String> dimensionTestResultsPostsIds,
                              String challengeWebLink,
                              boolean mixAnswersAllowed,
                              boolean mixQuestionsAllowed,
                              IRTThresholds adaptiveIRTThresholds,
                              List<AdaptiveNextChapter> adaptiveNotionsToGoFurther,
                              List<AdaptiveNextChapter> adaptiveNotionsToReview,
                              AdaptiveBestNextSteps adaptiveBestNextSteps) {
        return new AutoValue_Quiz(id, name, title, content, questionList, mediaList, linkedParentsList,
                contentType,
                dimensionsList,
                dimensionTestResultsPostsIds,
                challengeWebLink,
                mixAnswersAllowed,
                mixQuestionsAllowed,
                adaptiveIRTThresholds,
                adaptiveNotionsToGoFurther,
                adaptiveNotionsToReview,
                adaptiveBestNextSteps
        );
    }

    // Check if this quiz has the specific content type.
    public boolean isOfContentType(ContentType possibleType) {
        // EXERCISE is the lenient case: a quiz with no content type or with UNKNOWN counts as an
        // exercise. For example, with contentType() null, isOfContentType(EXERCISE) returns true.
        if (ContentType.EXERCISE == possibleType) {
            return contentType() == null || contentType() == ContentType.UNKNOWN || contentType() == possibleType;
        } else {
            // Every other type needs an exact match, so a quiz with a null type matches nothing
            // here. A null argument always gives false, because either contentType() is null or a
            // non-null type is compared with null.
            return contentType() != null && contentType() == possibleType;
        }
    }

}
