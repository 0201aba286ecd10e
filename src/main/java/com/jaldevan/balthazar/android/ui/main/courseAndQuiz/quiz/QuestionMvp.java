package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.ui.ads.ISponsorFormRedirectView;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;

import java.util.List;

/**
 * Contract between one quiz question page and its presenter.
 */
interface QuestionMvp {

    interface IView extends Mvp.IView, ISponsorFormRedirectView {

        void displayQuestion(Question question, List<Integer> rightChoiceList, QuestionProgressionStatus questionStatus,
                             List<Integer> wrongChoiceList, boolean displayRightAnswer, boolean isExam);

        void highlightRightAnswer(List<Integer> rightAnswerIndexes, List<Integer> wrongIndexes);

        void displayRightAnwsers(List<Integer> rightAnwsers);

        void displayAnswer(boolean correctAnswer);

        void onQuestionAnswered(Question question, boolean displayAnswer);

        void getSelectedIndexes();

        void disableTouchOnQuestion();

        void displayValidateQuestionButton();

        void displayValidateExamButton();

        void displayEndQuizButton(boolean showButtonExplanation);

        void displayExplanationButton();

        void displayNextButton();

        void hideNextButton();

        void hideValidateButon();

        void hideBottomButton();

        void enableBottomButton();

        void disableBottomButton();

        void displayExamMode();

        void validateExam();

        void displayNextQuestion();

        void jumpToNextQuestion();

        void displayQuizWordingButton();

        void displayQuizWordingDialog(Quiz quiz);

        void displayExerciceIndex(int exerciceIndex, int exerciceTotalCount);

        void displayPositionInExercice(int positionInExercice, int totalQuestionInExercice);

        void displayAdImage(NativeCustomTemplateAd nativeCustomTemplateAd, int position);

        void setQuestionQuizSoundButtonVisible(boolean visible);

        void setAudioMedia(MediaWithFile audioMedia);

        void stopAudioMedia();
    }

    interface IPresenter extends GetCategoryMvp.IPresenter<IView> {

        void setQuizId(String quizId);

        void setQuiz(Quiz quiz);

        void setQuestionId(String questionId);

        void setQuestionIndex(int index);

        void setTotalNumberOfQuestion(int count);

        void setTrainingType(TrainingType trainingType);

        void setIsRandomQuizQuestion(boolean isRandomQuizQuestion);

        void setParentSponsorInfo(String parentSponsorInfoId);

        void loadQuestion();

        /**
         * choiceIndex and nbSelectedChoices are -1 when the page did not give them.
         */
        void onChoiceClicked(int choiceIndex, int nbSelectedChoices);

        void onChoiceSelected(List<Integer> answersIndexes);

        void onValidateButtonClicked();

        void onEndExamButtonClicked();

        void onNextButtonClicked();

        void onShowQuizWordingButtonClicked();

        void refreshBottomButton();

        void questionAppeared();

        void questionDisappeared();

        void onAdClicked(NativeCustomTemplateAd ad);

        void onAdImageLoaded(NativeCustomTemplateAd ad);

        String getQuestionSessionId();
    }
}
