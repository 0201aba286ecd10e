/*
 * AutoValue model of a quiz question with its choices, scoring and IRT coefficients, plus one
 * mutable parentCategory link set through the QuizContent setter. The factory normalises
 * difficulty before building AutoValue_Question. The parent category is outside the AutoValue
 * properties, so AutoValue ignores it in equals and hashCode, and it stays null until set.
 */
package com.jaldevan.balthazar.android.core.model.content;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.adaptive.IRTCoeffs;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizContent;

import java.util.List;

/**
 * Represents a question object.
 */
@AutoValue
public abstract class Question implements QuizContent, ContentWithMedia {

    private Category parentCategory;

    public static Question create(String id,
                                  String name,
                                  String title,
                                  String content,
                                  String explanation,
                                  Integer value,
                                  Integer difficulty,
                                  List<QuestionChoice> choiceList,
                                  boolean isMultiChoice,
                                  String quizzId,
                                  Integer indexInQuiz,
                                  List<ContentChild> mediaList,
                                  List<ContentChild> linkedParentsList, IRTCoeffs IRTCoeffs) {
        // A null difficulty becomes 1 because difficulty() is a primitive int, while value stays a
        // nullable Integer. Example: difficulty null gives 1, and difficulty 3 gives 3. The
        // isMultiChoice argument feeds isMultichoice().
        return new AutoValue_Question(id, name, title, content, explanation, value,
                (difficulty == null) ? 1 : difficulty.intValue(),
                choiceList, isMultiChoice, quizzId, indexInQuiz,
                mediaList, linkedParentsList, IRTCoeffs);
    }

    @Override
    public abstract String id();

    public abstract String name();

    public abstract String title();

    @Nullable
    public abstract String content();

    @Nullable
    public abstract String explanation();

    @Nullable
    public abstract Integer value();

    public abstract int difficulty();

    public abstract List<QuestionChoice> choiceList();

    /**
     * Alias that returns the very list held by choiceList().
     */
    public List<QuestionChoice> choices() {
        return choiceList();
    }

    public abstract boolean isMultichoice();

    @Nullable
    public abstract String quizzId();

    @Nullable
    public abstract Integer indexInQuiz();

    @Override
    @Nullable
    public abstract List<ContentChild> mediaList();

    @Nullable
    public abstract List<ContentChild> linkedParentsList();

    @Nullable
    public abstract IRTCoeffs IRTCoeffs();

    public Category getParentCategory() {
        return parentCategory;
    }

    /**
     * Overrides the QuizContent setter; the value set has no effect on equality.
     */
    @Override
    public void setParentCategory(Category parentCategory) {
        this.parentCategory = parentCategory;
    }
}
