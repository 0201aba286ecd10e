/*
 * Ties one question page of a job test to its presenter. The presenter receives the job and
 * question progression with the page's position and the total count, choice clicks, page
 * visibility changes and the validate click. It answers by filling the web view with the question,
 * the selected choice indexes and the progression status. It also picks the bottom button and
 * reports the first answer to a question. The button calls share their names with the test
 * activity's public methods.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.tests.details;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestQuestionProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestQuizProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

/**
 * Contract between one question page of a job test and its presenter.
 */
@Deprecated
interface JobTestDetailQuestionMvp {

    interface IView extends Mvp.IView {

        void setWebViewData(@NonNull Question question, List<Integer> choiceSelectedIndexes, QuestionProgressionStatus progressionStatus);

        void displayNextButton();

        void displayEndQuizButton();

        void hideBottomButton();

        /**
         * Called the first time the question of this page gets an answer.
         */
        void onQuestionAnswered(int position);
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        void setModel(@NonNull JobTestQuizProgression jobProgression, @NonNull JobTestQuestionProgression model, int position, int total);

        void onChoiceClicked(int choiceClickedIndex, int nbSelectedNodes);

        void refreshBottomButton();

        void onPageVisible(int position, boolean pageVisible);

        void onValidateButtonClicked();
    }
}
