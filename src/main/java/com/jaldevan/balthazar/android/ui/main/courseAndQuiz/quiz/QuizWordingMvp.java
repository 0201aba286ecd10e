/*
 * Defines the package-private contract between the quiz wording fragment and its presenter. The
 * view shows the wording, audio and navigation, and the presenter receives load requests, button
 * clicks and appear and disappear events.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

interface QuizWordingMvp {

  interface IView extends Mvp.IView {
    void setQuizSoundButtonVisible(boolean visible);

    void stopAudioMedia();

    void setAudioMedia(MediaWithFile media);

    void dismissDialog();

    void displayNextQuestion();

    /**
     * The fragment uses displayContinueButton only to relabel its validate button as a start
     * button.
     */
    void displayQuizWording(String quizWording, boolean displayContinueButton);
  }

  interface IPresenter extends Mvp.IPresenter<IView> {
    void loadQuiz(String quizId);

    void onValidateButtonClicked();

    void onCloseButtonClicked();

    void questionAppeared();

    void questionDisappeared();
  }
}
