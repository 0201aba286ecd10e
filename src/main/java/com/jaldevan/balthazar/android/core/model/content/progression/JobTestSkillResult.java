/*
 * Immutable AutoValue pairing of a skill with an integer weight, used as one entry of
 * JobTestResult's results list.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.job.Skill;

@AutoValue
public abstract class JobTestSkillResult {

    public static JobTestSkillResult create(Skill skill, int weight) {
        return new AutoValue_JobTestSkillResult(skill, weight);
    }

    public abstract Skill skill();

    public abstract int weight();
}
