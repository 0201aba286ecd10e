/*
 * Groups the three values that describe a piece of study content in progress: the discipline with
 * its icon, the category that gives the progression its context, and the Progression itself.
 * create passes them in declaration order to the AutoValue implementation, whose default
 * constructor rejects nulls.
 */
package com.jaldevan.balthazar.android.core.model.content;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;

@AutoValue
public abstract class StudyContentInProgress {

    public abstract CategoryWithIcon discipline();
    public abstract Category progressionContextCategory();
    public abstract Progression progression();

    public static StudyContentInProgress create(CategoryWithIcon discipline,
                                                Category progressionContextCategory,
                                                Progression progression) {
        return new AutoValue_StudyContentInProgress(discipline, progressionContextCategory, progression);
    }



}
