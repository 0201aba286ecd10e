/*
 * Common type for question list entries, implemented by QuestionAdItem. It declares no methods.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

public interface IQuestionItem {
}
