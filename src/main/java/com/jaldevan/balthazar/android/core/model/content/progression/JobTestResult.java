/*
 * Immutable AutoValue outcome of a job test: the job, lists of negative and positive comment
 * strings, a per-skill result list and an integer compatibility score.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.job.Job;

import java.util.List;

@AutoValue
public abstract class JobTestResult {

    public static JobTestResult create(Job job,
                                       List<String> negativeComments,
                                       List<String> positiveComments,
                                       List<JobTestSkillResult> results,
                                       int compatibility) {
        return new AutoValue_JobTestResult(job, positiveComments, negativeComments, results, compatibility);
    }

    public abstract Job job();

    public abstract List<String> negativeComments();

    public abstract List<String> positiveComments();

    public abstract List<JobTestSkillResult> results();

    /**
     * Stored exactly as passed in; no range is checked here.
     */
    public abstract int compatibility();

}
