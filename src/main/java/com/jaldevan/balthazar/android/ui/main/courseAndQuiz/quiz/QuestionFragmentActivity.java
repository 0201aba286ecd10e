/*
 * Callbacks for a question screen: swipe locking, answer and next-question navigation, ad handling
 * (including the position of a loaded custom template ad), and the exam, end-of-quiz and
 * related-course buttons.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.model.content.Question;

public interface QuestionFragmentActivity {
    void disableSwipingNextQuestion();
    void allowSwipingNextQuestion();
    void onQuestionAnswered(Question question);
    void autoDisplayNextQuestion(Fragment fragment);
    void displayNextQuestion();
    void displayAdsNextButton();
    void onInterstitialAdNextButtonClicked();
    /**
     * Passes the slot position along with the loaded ad.
     */
    void onInterstialAdLoaded(int position, NativeCustomTemplateAd customTemplateAd);

    //Event for Exam Mode
    void onValidateExamClicked();
    void onPauseExamClicked();
    //Event for End quiz button
    void onDisplayEndQuizButton();

    //Event for goTo Course from an answer
    void onRelatedCourseButtonClicked();
}
