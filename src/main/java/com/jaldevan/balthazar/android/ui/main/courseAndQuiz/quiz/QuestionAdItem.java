/*
 * Value type for an ad slot among questions, known only by its index. create returns the immutable
 * implementation, whose equality is by index.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import com.google.auto.value.AutoValue;

@AutoValue
abstract class QuestionAdItem implements IQuestionItem {

    static QuestionAdItem create(int index) {
        return new AutoValue_QuestionAdItem(index);
    }

    abstract int index();
}
