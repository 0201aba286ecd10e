/*
 * Immutable AutoValue wrapper around one Quiz. It also carries three mutable progress counters:
 * completed, total and correct.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.Quiz;

@AutoValue
public abstract class AnnalsQuizListItem {

    public static AnnalsQuizListItem create(Quiz quiz) {
        return new AutoValue_AnnalsQuizListItem(quiz);
    }

    /**
     * The only AutoValue property, so equals and hashCode compare the quiz alone and ignore the
     * counters below.
     */
    abstract Quiz quiz();

    /**
     * Filled in by the presenter from the quiz's CategoryContentProgression. They default to 0
     * until set.
     */
    private int numberOfContentCompleted;
    private int numberOfContentTotal;
    private int numberOfContentCorrect;

    public int numberOfContentCompleted() {
        return numberOfContentCompleted;
    }

    public int numberOfContentTotal() {
        return numberOfContentTotal;
    }

    public void setNumberOfContentCompleted(int completed) {
        this.numberOfContentCompleted = completed;
    }

    public void setNumberOfContentTotal(int total) {
        this.numberOfContentTotal = total;
    }

    public int getNumberOfContentCorrect() {
        return numberOfContentCorrect;
    }

    public void setNumberOfContentCorrect(int numberOfContentCorrect) {
        this.numberOfContentCorrect = numberOfContentCorrect;
    }
}
