/*
 * Holds the state of one question page in a job test quiz and turns the page's choice clicks into
 * a recorded answer. setModel must run before the other calls, since they read the question,
 * position and total it stores; it also pushes the question and any earlier answer to the view. A
 * valid click becomes a one-item answer list. That list is kept on the question model and written
 * to the content data source. The bottom button is then updated, and the view is told only the
 * first time the question is answered.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.tests.details;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestQuestionProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestQuizProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class JobTestDetailQuestionPresenter extends BasePresenter<JobTestDetailQuestionMvp.IView> implements JobTestDetailQuestionMvp.IPresenter {

    /**
     * Receives every new answer through setNewQuestionState.
     */
    private IContentDatasource contentDataSource;

    private JobTestQuestionProgression model;
    /**
     * Zero-based index of this question; together with total it decides between the next button
     * and the end-of-quiz button.
     */
    private int position;
    private int total;
    private JobTestQuizProgression jobProgression;

    JobTestDetailQuestionPresenter(@NonNull IContentDatasource contentDataSource) {
        this.contentDataSource = contentDataSource;
    }

    @Override
    public void onChoiceClicked(int choiceClickedIndex, int nbSelectedNodes) {
        // Clicks outside the choice list are dropped, so any index stored or sent below lies in
        // 0..size-1.
        int nbChoices = model.question().choiceList().size();
        if (choiceClickedIndex < 0 || choiceClickedIndex >= nbChoices) {
            return;
        }

        // A click always yields exactly one answered index; nbSelectedNodes plays no part.
        List<Integer> answeredIndexes = new ArrayList<>(1);
        answeredIndexes.add(choiceClickedIndex);
        onQuestionAnswered(answeredIndexes);

    }

    private void onQuestionAnswered(List<Integer> answeredIndexes) {
        // Read before the local flag is set, so view.onQuestionAnswered fires only on the first
        // answer; a later click on another choice still replaces the stored index and is written
        // again.
        boolean isAlreadyAnswered = model.isAnswered();
        model.setLocalIsAnswered(true);
        model.setLocalAnsweredIndex(answeredIndexes);

        refreshBottomButton();

        // The answer is saved against the question, with the quiz's job as the parent content,
        // using the CORRECT status whatever choice was picked.
        contentDataSource.setNewQuestionState(model.question(), ContentChild.create(jobProgression.progression().job()),
                QuestionProgressionStatus.CORRECT, answeredIndexes);


        if (!isAlreadyAnswered) {
            view.onQuestionAnswered(position);
        }
    }

    @Override
    public void setModel(@NonNull JobTestQuizProgression jobProgression, @NonNull JobTestQuestionProgression model, int position, int total) {
        this.jobProgression = jobProgression;
        this.model = model;
        this.position = position;
        this.total = total;

        List<Integer> answeredIndexes = null;
        QuestionProgressionStatus status = null;
        boolean isAnswered = model.isAnswered();
        if (isAnswered) {
            QuestionProgression progression = model.progression();
            // An answer given on this page wins over the stored progression and is shown as
            // CORRECT; otherwise the stored status and indexes are used when a progression exists.
            if (model.isLocalIsAnswered()) {
                answeredIndexes = model.getLocalAnsweredIndex();
                status = QuestionProgressionStatus.CORRECT;
            }
            else if (progression != null) {
                status = progression.status();
                answeredIndexes = progression.questionsAnsweredIndexes();
            }
        }

        // Unanswered questions, and answered ones with neither local data nor progression, render
        // as UNANSWERED with null indexes.
        if (status == null) {
            status = QuestionProgressionStatus.UNANSWERED;
        }

        view.setWebViewData(model.question(), answeredIndexes, status);
    }

    @Override
    public void refreshBottomButton() {
        if (!model.isAnswered()) {
            view.hideBottomButton();
        }
        else {
            // With total 5, positions 0 to 3 show the next button and position 4 shows the
            // end-quiz button.
            if (position < total - 1) {
                view.displayNextButton();
            }
            else {
                view.displayEndQuizButton();
            }

        }
    }

    @Override
    public void onPageVisible(int position, boolean pageVisible) {
        if (pageVisible) {
            refreshBottomButton();
        }
    }

    @Override
    public void onValidateButtonClicked() {

    }
}
