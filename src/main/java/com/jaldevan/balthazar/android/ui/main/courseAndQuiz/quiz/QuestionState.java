package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

/**
 * Whether the current question has been answered.
 */
public enum QuestionState {

    /**
     * Question Answered
     */
    ANSWERED,


    /**
     * Question unanswered
     */
    UNANSWERED
}
