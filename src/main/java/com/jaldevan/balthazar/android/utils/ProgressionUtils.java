/*
 * Maps stored progression data for a category or an exam to the three UiProgressionStatus values.
 */
package com.jaldevan.balthazar.android.utils;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgressionStatus;
import com.jaldevan.balthazar.android.ui.core.UiProgressionStatus;

public class ProgressionUtils {

    private ProgressionUtils() {

    }

    @NonNull
    public static UiProgressionStatus getUiProgressionStatus(CategoryContentProgression contentProgression) {
        // contentProgression must be non-null. Zero completed is checked first, so 0 of 0 is
        // NOT_STARTED, not FINISHED. 10 of 10 is FINISHED and 3 of 10 is IN_PROGRESS, and a
        // completed count above the total also lands in IN_PROGRESS.
        int numberOfContentCompleted = contentProgression.numberOfContentCompleted();
        int numberOfContentTotal = contentProgression.numberOfContentTotal();
        if (numberOfContentCompleted == 0) {
            return UiProgressionStatus.NOT_STARTED;
        } else if (numberOfContentCompleted == numberOfContentTotal) {
            return UiProgressionStatus.FINISHED;
        } else {
            return UiProgressionStatus.IN_PROGRESS;
        }
    }

    @NonNull
    public static UiProgressionStatus getUiProgressionStatus(ExamProgression examProgression) {
        // A missing exam progression counts as not started.
        if (examProgression == null) {
            return UiProgressionStatus.NOT_STARTED;
        }
        ExamProgressionStatus examProgressionStatus = examProgression.status();
        // The status must be non-null, because switching on a null enum throws
        // NullPointerException. Any status not listed falls back to NOT_STARTED.
        switch (examProgressionStatus) {
            case NOT_STARTED:
                return UiProgressionStatus.NOT_STARTED;
            case IN_PROGRESS:
                return UiProgressionStatus.IN_PROGRESS;
            case FINISHED:
                return UiProgressionStatus.FINISHED;
            default:
                return UiProgressionStatus.NOT_STARTED; //fail safe
        }

    }
}
