/*
 * AutoValue model of one answer choice with its weight, explanation and optional dimension id. It
 * also has two mutable index fields outside the AutoValue properties, so equals and hashCode
 * ignore them.
 */
package com.jaldevan.balthazar.android.core.model.content;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Represents a choice of a question.
 */
@AutoValue
public abstract class QuestionChoice {

    /**
     * Both indexes are 0 until set, so an unset choice reports index 0.
     */
    private int realIndex;
    private int displayIndex;

    public static QuestionChoice create(String content, int weight, String explanation, String dimensionId) {
        return new AutoValue_QuestionChoice(content, weight, explanation, dimensionId);
    }

    public abstract String content();

    public abstract int weight();

    @Nullable
    public abstract String dimensionId();

    @Nullable
    public abstract String explanation();

    /**
     * Only an exact weight of 100 counts as right: 100 gives true, while 99 or 50 give false.
     */
    public boolean isRight() {
        return weight() == 100;
    }

    public int getRealIndex() {
        return realIndex;
    }

    public void setRealIndex(int realIndex) {
        this.realIndex = realIndex;
    }

    public int getDisplayIndex() {
        return displayIndex;
    }

    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }
}
