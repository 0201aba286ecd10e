/*
 * Immutable AutoValue pairing of a job test's overall progression with its per-question
 * progressions; the question list may be null.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class JobTestQuizProgression {

    public static JobTestQuizProgression create(JobTestProgression jobTestProgression, List<JobTestQuestionProgression> jobTestQuestionProgressions) {
        return new AutoValue_JobTestQuizProgression(jobTestProgression, jobTestQuestionProgressions);
    }

    public abstract JobTestProgression progression();

    @Nullable
    public abstract List<JobTestQuestionProgression> questions();

}
