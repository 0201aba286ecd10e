/*
 * Drives the wording screen from a loaded category: it pushes the title, the annals coefficient
 * and duration, and the wording to the view, then fetches progression to choose the start button's
 * label. Progression arrives through callbacks: first the category's quiz progression, then, only
 * for the exam training type, an exam progression requested afterwards. Both results are kept in
 * fields, and whenever the button is updated or clicked, the exam progression takes precedence
 * over the chapter one when present. The training type must be set before the category's
 * progression callback arrives, since it decides whether the second request is made.
 */
package com.jaldevan.balthazar.android.ui.main.training.examWording;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.AnnalsInfo;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.ui.core.UiProgressionStatus;
import com.jaldevan.balthazar.android.ui.core.contentCallback.CategoryQuizProgressionCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.ChapterQuizProgressionCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.contentCallback.ProgressionForContentCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.ProgressionForContentCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;
import com.jaldevan.balthazar.android.utils.ProgressionUtils;

class TrainingExamWordingPresenter extends GetCategoryPresenter<TrainingExamWordingMvp.IView> implements TrainingExamWordingMvp.IPresenter, ChapterQuizProgressionCallbackCaller, ProgressionForContentCallbackCaller {

    /**
     * Null when the fragment received no training type; isExam then returns false.
     */
    private TrainingType trainingType;

    /**
     * Latest quiz progression for the category; decides the button state unless an exam
     * progression exists.
     */
    private CategoryContentProgression chapterProgression;

    /**
     * Set only when an exam progression result arrives; once set it is kept and preferred by
     * getProgressionStatus.
     */
    private ExamProgression examProgression;

    protected TrainingExamWordingPresenter(IContentDatasource contentDatasource) {
        super(contentDatasource);
    }

    @Override
    protected void onCategoryLoaded(Category category) {
        // A null category leaves the screen unchanged and requests no progression.
        if(category != null) {
            this.view.setupToolbar(category.title(), true);

            fillCoefficientAndDuration(category);

            this.view.displayWording(category.content());

            // The wording is shown before progression is known; the button label is filled in
            // later by the callback chain.
            this.contentDatasource.getCategoryQuizProgression(
                    category,
                    new CategoryQuizProgressionCallback(this, category)
            );
        }
    }

    private void fillCoefficientAndDuration(Category category) {

        final AnnalsInfo annalsInfo = category.annalsInfo();

        // Without annals info, the whole header container is hidden, not just its two rows.
        if (annalsInfo == null) {
            this.view.hideAnnalsInfoViews();
            return;
        }

        Integer coefficient = annalsInfo.coefficient();
        Integer duration = annalsInfo.duration();

        // Each value is shown or hidden on its own: a coefficient of 4 with no duration shows the
        // coefficient and hides the duration row.
        if (coefficient == null) {
            this.view.hideCoefficientView();
        } else {
            this.view.displayCoefficient(coefficient);
        }

        if (duration == null) {
            this.view.hideDurationView();
        } else {
            this.view.displayDuration(duration);
        }
    }

    @Override
    public void setTrainingType(TrainingType trainingType) {
        this.trainingType = trainingType;
    }

    @Override
    public void refreshProgression() {
        // Does nothing until a category has been loaded, so a resume before loading finishes
        // requests no progression.
        if (parentCategory != null) {
            contentDatasource.getCategoryQuizProgression(
                    parentCategory,
                    new CategoryQuizProgressionCallback(this, parentCategory)
            );
        }
    }

    @Override
    public void onStartButtonClicked() {
        final UiProgressionStatus progressionStatus = getProgressionStatus();

        // Any status other than FINISHED opens the quiz, so a not-started and an in-progress quiz
        // both go to the quiz screen.
        if (UiProgressionStatus.FINISHED.equals(progressionStatus)) {
            view.launchQuizResultsScreen(parentCategory, trainingType);
        } else {
            view.launchQuizScreen(parentCategory, trainingType);
        }
    }

    @Override
    public void onChapterQuizProgressionCompleted(Category chapter, CategoryContentProgression chapterProgression) {
        this.chapterProgression = chapterProgression;

        // For the exam type, the button waits for the exam progression; other types update it from
        // the chapter progression right away.
        if (isExam()) {
            this.contentDatasource.getExamProgression(
                    chapter,
                    new ProgressionForContentCallback(this)
            );
        } else {
            updateStartButton();
        }
    }

    @Override
    public void onGetProgressionForContentCompleted(Progression progression) {

        // A result of another Progression type is ignored, but the button is still refreshed using
        // the earlier exam progression or the chapter one.
        if (progression instanceof ExamProgression) {
            this.examProgression = (ExamProgression) progression;
        }

        updateStartButton();
    }

    private void updateStartButton() {
        // The view can be gone by the time a callback runs; the button is then left alone.
        if (view != null) {
            final UiProgressionStatus progressionStatus = getProgressionStatus();

            // Statuses other than these three leave the button text unchanged.
            switch(progressionStatus) {
                case NOT_STARTED:
                    view.displayStartButton();
                    break;
                case IN_PROGRESS:
                    view.displayRestartButton();
                    break;
                case FINISHED:
                    view.displayResultsButton();
                    break;
            }
        }
    }

    @NonNull
    private UiProgressionStatus getProgressionStatus() {
        // For an exam whose exam progression is finished, FINISHED is returned even while the
        // chapter progression is still in progress.
        return examProgression != null ?
                ProgressionUtils.getUiProgressionStatus(examProgression) :
                ProgressionUtils.getUiProgressionStatus(chapterProgression);
    }

    private boolean isExam() {
        return TrainingType.EXAM.equals(this.trainingType);
    }

}
