/*
 * Quiz content that pairs a Quiz with its questions. Instances come from create, and a parent
 * category can be attached afterwards.
 */
package com.jaldevan.balthazar.android.core.model.content.quiz;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;

import java.util.List;

public abstract class CompleteQuiz implements QuizContent {
    /**
     * The id is copied from quiz.id(), so a null quiz throws a NullPointerException here, before
     * the constructor's own null checks run.
     */
    public static CompleteQuiz create(Quiz quiz, List<Question> questionList) {
        return new AutoValue_CompleteQuiz(quiz.id(), quiz, questionList);
    }

    public abstract Quiz quiz();

    /**
     * Mutable, and not part of equals, hashCode or toString; it stays null until setParentCategory
     * is called.
     */
    private Category parentCategory;

    public Category getParentCategory() {
        return parentCategory;
    }

    @Override
    public void setParentCategory(Category parentCategory) {
        this.parentCategory = parentCategory;
    }

    public abstract List<Question> questionList();

}
