/*
 * Defines the two sides of the quiz results screen: a view that renders scores, buttons and
 * dialogs and launches other screens, and a presenter driven by the load calls and the view's
 * clicks. The presenter is typed to IQuizResultsView through GetCategoryMvp.IPresenter, so it can
 * only drive a view of this contract. Several view methods have a presenter method whose
 * parameters match. Examples are the retry dialog's quiz step, the special share link with its
 * challenge flag, and the library type of the more-from-library button.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jaldevan.balthazar.android.core.model.CategoryLibraryType;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizRetryMode;
import com.jaldevan.balthazar.android.core.model.library.LibraryBook;
import com.jaldevan.balthazar.android.ui.core.SharingType;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;

import java.util.List;

/**
 * Contract between the quiz results screen and its presenter.
 */
interface QuizResultsMvp {

    /**
     * Besides these methods, the view also takes the base view calls of Mvp.IView and the sharing
     * calls of ISharingView.
     */
    interface IQuizResultsView extends Mvp.IView, ISharingView {

        void setToolbarTitle(String title);

        /**
         * A negative percentage hides the score.
         */
        void setCorrectAnswersPercentage(float percentage);

        void setMention(@StringRes int mentionRes);

        void setAnswersDetails(CategoryWithIconContentProgression progression);

        /**
         * Seconds the exam took.
         */
        void setTimeElapsedToScoreExtraView(int timeElapsed);

        /**
         * One score per quiz level, -1 for a level not finished yet.
         */
        void displayMultiQuizScore(List<Integer> scores, List<ContentType> quizTypes, Category category);

        void showResetButton();

        void hideResetButton();

        void showNextButton();

        void displayButtonCourse();

        /**
         * onRetryOptionSelected takes a QuizRetryMode and a quiz step, matching the parameters of
         * this dialog.
         */
        void displayRetryOptionsDialog(List<QuizRetryMode> retryModes, int quizStep);

        /**
         * Takes both the score needed to unlock and the step to retry; the matching presenter
         * method, onRetryButtonToAccessSecondaryQuizClicked, also takes a quiz step.
         */
        void showSecondaryQuizLocked(int minScoreToUnlock, int quizStepToRetry);

        void displayProgressbar();

        void hideProgressbar();

        /**
         * The link and the isChallenge flag have the same types as the arguments of
         * onShareWebLinkButtonClicked.
         */
        void displaySpecialShareButton(String link, boolean isChallenge);

        void doDisplayWebShareDialog(SharingType sharingType, String link, String... contentExtras);

        void displayMoreFromLibraryBookButton(CategoryLibraryType libraryType);

        void displayLibraryBook(LibraryBook libraryBook);

        void launchQuizScreen(Category category, TrainingType trainingType);

        void launchSecondaryQuizScreen(Category category, TrainingType trainingType, ContentType quizType);

        void launchAnnalQuizScreen(Quiz annalsQuiz);

        void launchQuizPersoScreen(Category discipline);

        void launchRandomQuizScreen();

        void openCoursePage(Category category);

        void finishScreen();
    }

    interface IQuizResultsPresenter extends GetCategoryMvp.IPresenter<IQuizResultsView> {

        void setTrainingType(TrainingType trainingType);

        void setIsAdventureQuiz(boolean isAdventureQuiz);

        /**
         * The results of a quiz just finished: the finish event is sent once.
         */
        void shouldTrackFinishQuizResult();

        /**
         * The category may be null, so a caller can ask for random quiz results without any
         * discipline.
         */
        void loadRandomQuizResults(@Nullable Category randomQuizDisciplineCategory);

        void loadAnnalQuizResults(Category category, Quiz quiz);

        /**
         * Two overloads: one with no step, and one taking the quiz step to retry.
         */
        void onRetryButtonClicked();

        void onRetryButtonClicked(int quizStep);

        void onRetryOptionSelected(QuizRetryMode quizRetryMode, int quizStep);

        void onSecondaryQuizClicked(int quizStep, int previousScore);

        void onRetryButtonToAccessSecondaryQuizClicked(int quizStepReachedBeforeLocked);

        void onShareButtonClicked();

        void onShareWebLinkButtonClicked(String link, boolean isChallenge);

        void onButtonSnapchatClicked();

        void onMoreFromLibraryBookButtonClicked(CategoryLibraryType categoryLibraryType);

        void onButtonRelatedCourseClicked();

        void onNextButtonClicked();

        void onCloseToolbarButtonClicked();

        /**
         * May return null, so callers must check it before using the discipline.
         */
        @Nullable
        Category getDiscipline();

        void releaseSubscription();
    }
}
