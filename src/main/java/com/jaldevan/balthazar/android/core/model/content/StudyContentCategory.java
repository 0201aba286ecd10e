/*
 * Pairs a Category with an int chapter type and, optionally, the content type of that chapter's
 * quiz, as an AutoValue value. The chapter type is limited at lint time to the six constants
 * below. One factory leaves the quiz content type null, and the other sets it.
 */
package com.jaldevan.balthazar.android.core.model.content;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@AutoValue
public abstract class StudyContentCategory {

    @Deprecated
    public static final int CHAPTER_TYPE_UNKNOWN = 0; // deprecated attribute
    @Deprecated
    public static final int CHAPTER_TYPE_COURSE = 1; // deprecated attribute
    public static final int TYPE_CHAPTER_QUIZ = 2;
    public static final int TYPE_TESTING = 3;
    public static final int TYPE_EXAM = 4;
    public static final int TYPE_ANNALS = 5;

    /**
     * SOURCE retention makes this a lint-only check, with no runtime check. Any int, such as 7 or
     * -1, still reaches the constructor unchanged.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CHAPTER_TYPE_UNKNOWN, CHAPTER_TYPE_COURSE, TYPE_CHAPTER_QUIZ, TYPE_TESTING, TYPE_EXAM, TYPE_ANNALS})
    @interface ChapterTypeDef {}

    public abstract Category category();

    @ChapterTypeDef public abstract int chapterType();

    @Nullable public abstract ContentType quizContentType();

    public static StudyContentCategory create(Category category, @ChapterTypeDef int chapterType) {
        // The two-argument factory passes null for quizContentType, which that property's
        // @Nullable marking allows.
        return new AutoValue_StudyContentCategory(category, chapterType, null);
    }

    public static StudyContentCategory create(Category category, @ChapterTypeDef int chapterType,
                                              ContentType quizContentType) {
        return new AutoValue_StudyContentCategory(category, chapterType, quizContentType);
    }

}
