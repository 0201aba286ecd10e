/*
 * Pairs a question with its stored progression, if any, and adds mutable local answer state on
 * top. The two local fields are not AutoValue properties, so equals, hashCode and toString ignore
 * them.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.Question;

import java.util.List;

@AutoValue
public abstract class JobTestQuestionProgression {

    private boolean localIsAnswered = false;

    /**
     * Stays null until setLocalAnsweredIndex is called.
     */
    private List<Integer> localAnsweredIndex = null;

    public static JobTestQuestionProgression create(Question question, QuestionProgression questionProgression) {
        return new AutoValue_JobTestQuestionProgression(question, questionProgression);
    }

    public abstract Question question();

    @Nullable
    public abstract QuestionProgression progression();

    public void setLocalIsAnswered(boolean isAnswered) {
        this.localIsAnswered = isAnswered;
    }

    public List<Integer> getLocalAnsweredIndex() {
        return localAnsweredIndex;
    }

    public void setLocalAnsweredIndex(List<Integer> localAnsweredIndex) {
        this.localAnsweredIndex = localAnsweredIndex;
    }

    /**
     * True if the local flag is set or the stored progression reports an answer; with a null
     * progression only the local flag counts.
     */
    public boolean isAnswered() {
        return localIsAnswered || (progression() != null && progression().isAnswered());
    }

    public boolean isLocalIsAnswered() {
        return localIsAnswered;
    }
}
