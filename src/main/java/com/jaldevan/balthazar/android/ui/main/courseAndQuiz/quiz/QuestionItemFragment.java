package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

/**
 * A page of the quiz pager (question, quiz wording or ad): the quiz screen turns its interaction
 * on and off as the page gets or loses the focus, and drives its bottom button.
 */
public interface QuestionItemFragment {

    void enableInteraction();

    void disableInteraction();

    void refreshBottomButton();

    void onBottomButtonClicked();
}
