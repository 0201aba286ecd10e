/*
 * Holds the string keys and values for progression data in one place; the private constructor
 * stops the class from being instantiated.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

public class ProgressionKeyConstants {

    public static final String PROGRESSION_KEY_CORRECTION_GRADE = "grade";

    public static final String PROGRESSION_KEY_STATE = "state";

    public static final String PROGRESSION_KEY_EXAM_TIME_ELAPSED = "timeElapsed";

    public static final String PROGRESSION_KEY_QUESTION_ANSWERED_INDEXES = "questionAnswersIndexes";

    public static final String PROFILING_CONTENT_MODEL = "profiling";

    public static final String PROFILING_STATE_SUBMITTED = "submitted";

    private ProgressionKeyConstants() {}
}
