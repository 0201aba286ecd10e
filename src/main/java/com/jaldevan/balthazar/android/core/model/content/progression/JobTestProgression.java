/*
 * Immutable AutoValue record of progress through one job's test, counting answered content items
 * against the total. It implements Progression so it can be handled alongside the other
 * progression kinds, and its started and finished states derive only from the two counts.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.job.Job;

import java.util.Map;

@AutoValue
public abstract class JobTestProgression implements Progression {

    /**
     * appId and idsMap stay null and the content type is always UNKNOWN; jobTestChild is the only
     * value supplied for the three ContentChild properties, so two of them are null.
     */
    public static JobTestProgression create(Job job, ContentChild jobTestChild, int numberOfContentAnswered, int numberOfContentTotal) {
        return new AutoValue_JobTestProgression(
                null,
                job,
                null,
                ContentType.UNKNOWN,
                jobTestChild,
                null,
                numberOfContentTotal,
                numberOfContentAnswered,
                null);
    }

    @Override
    @Nullable
    public abstract String appId();

    @Override
    @Nullable
    public abstract ContentChild content();

    @Override
    public abstract ContentType contentType();

    @Override
    @Nullable
    public abstract ContentChild context();

    @Override
    @Nullable
    public abstract Map<String, String> idsMap();

    public abstract Job job();

    public abstract int numberOfContentAnswered();

    public abstract int numberOfContentTotal();

    @Override
    @Nullable
    public abstract ContentChild parent();

    public boolean isStarted() {
        return numberOfContentAnswered() > 0;
    }

    /**
     * Needs at least one answer, so 0 of 0 counts as neither started nor finished, 5 of 5 is
     * finished and 3 of 5 is not.
     */
    public boolean isFinished() {
        return isStarted() && numberOfContentAnswered() == numberOfContentTotal();
    }

}
