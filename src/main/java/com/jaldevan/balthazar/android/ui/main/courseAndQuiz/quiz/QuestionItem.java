package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;

/**
 * A quiz pager entry: a question (with its quiz when it belongs to an exercise), or the wording of
 * an exercise (a quiz without question).
 */
@AutoValue
abstract class QuestionItem implements IQuestionItem {

    /**
     * Set after creation for the questions of an exercise; outside equals and hashCode.
     */
    private boolean isExercice;

    /**
     * The wording page of an exercise.
     */
    static QuestionItem create(Quiz quiz) {
        return new AutoValue_QuestionItem(quiz, null, -1, null);
    }

    static QuestionItem create(@Nullable Quiz quiz, Question question, int questionPosition, @Nullable String parentSponsorinfoId) {
        return new AutoValue_QuestionItem(quiz, question, questionPosition, parentSponsorinfoId);
    }

    @Nullable
    abstract Quiz quiz();

    @Nullable
    abstract Question question();

    abstract int questionPosition();

    @Nullable
    abstract String parentSponsorinfoId();

    boolean isExercice() {
        return isExercice;
    }

    void setExercice(boolean isExercice) {
        this.isExercice = isExercice;
    }

    /**
     * The chapter the question was picked from (random quizzes); null for a wording page.
     */
    @Nullable
    Category getParentCategory() {
        return question() != null ? question().getParentCategory() : null;
    }
}
