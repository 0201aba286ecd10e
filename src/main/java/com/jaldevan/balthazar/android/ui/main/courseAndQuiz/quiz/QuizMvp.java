/*
 * Defines the contract between the quiz screen and its presenter. The view side offers toolbar,
 * pager, timer, dialog, error, results-screen and navigation operations. The presenter side
 * receives lifecycle events, user actions, configuration setters and timer ticks. The presenter
 * extends GetCategoryMvp.IPresenter typed to this IView, so the shared category-loading contract
 * works with the same view.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public interface QuizMvp {

    /**
     * This is the view the presenter drives. It also takes on the sharing operations of
     * ISharingView and the base contract of Mvp.IView.
     */
    interface IView extends Mvp.IView, ISharingView {
        void setToolbarTitle(String title);

        void setToolbarTitleForMultiQuiz(@NonNull String title, int numberOfQuiz);

        void refreshOptionMenu();

        /**
         * Each quiz kind has its own results launcher. General results take a category, training
         * type, dimension-test flag and content type. Random quizzes take nothing, and annals
         * quizzes take the category and the quiz.
         */
        void launchQuizResultsScreen(final Category category, TrainingType trainingType, boolean isDimensionTest, ContentType contentType);

        void launchRandomQuizResultsScreen();

        void launchAnnalsQuizResultsScreen(final Category category, Quiz quiz);

        /**
         * Both categories are required. The second category comes first in the argument order.
         */
        void startDimensionTestResultsScreen(@NonNull Category secondCategoryQuiz, @NonNull Category firstCategoryQuiz);

        void setFirstUnansweredQuestionIndex(int index);

        /**
         * Along with the items to page through, this receives the number of dimension-test intro
         * quizzes.
         */
        void fillViewPagerWithQuestionList(Category category, List<IQuestionItem> questionList, int dimensionTestIntroQuizzesSize);

        /**
         * The remaining time is passed as an int count of milliseconds, the same unit that
         * onTimerTick receives.
         */
        void updateTimerView(int millisUntilFinished);

        void startTimer(int nsToAdd);

        void pauseTimer();

        void focusQuestion(int position);

        void disableInteractionWithCurrentQuestion();

        void enableInteractionWithCurrentQuestion();

        void disableSwipingNextQuestion();

        void displayNextQuestion();

        void displayConfirmPauseExamDialog();

        void displayExamDurationElapsedDialog();

        void displayConfirmValidateExamDialog();

        void hideContentView();

        void displayToolbarMenu();

        void hideToolbarMenu();

        void refreshBottomButton();

        void displayNoQuestionsErrorView();

        void displayNoCategoryErrorView();

        void hideErrorView();

        /**
         * Reports connectivity as a boolean so the presenter can choose a branch from it.
         */
        boolean checkOnline();

        void showSignupMandatoryPage();

        void displayVideoResultsScreen(@NonNull Category quiz);

        void displayRelatedCourseButton(boolean visible);

        void onAdFailedToLoad(int errorCode);

        void finishScreen();

        void launchCourseScreen(@NonNull Category category);

        void openEmailToReportContent(String email, String subjectPattern, String bodyPattern,
                                      String screenName, String questionName, boolean isUserPremium);
    }

    /**
     * The generic parameter ties this presenter to the IView declared above.
     */
    interface IQuizPresenter extends GetCategoryMvp.IPresenter<IView> {

        void onRelatedCourseButtonClicked();

        void onReportContentCliked();

        void onNavigationIconClicked();

        /**
         * Callers must handle a null result.
         */
        @Nullable
        Quiz getQuiz(String quizId);

        /**
         * After the exam-duration-elapsed dialog, the user's choice comes back as one of two
         * calls: this one or onStopAfterExamDurationElapsed.
         */
        void onKeepGoingAfterExamDurationElapsed();

        void onScreenResumed();

        void onScreenPaused();

        void onScreenDestroyed();

        /**
         * The quiz type must not be null. The annals quiz passed to setAnnalsQuiz may be null.
         */
        void setQuizType(@NonNull ContentType quizType);

        void setTrainingType(TrainingType trainingType);

        void setAnnalsQuiz(@Nullable Quiz annalsQuiz);

        void setDimensionTestQuiz(boolean dimensionTest);

        void onQuestionAnswered(@NonNull Question question);

        boolean hasWordingExercise();

        void loadRandomQuestions(Category category);

        void onQuizFinished(boolean quizFinished);

        void setIsAdventureQuiz(boolean isAdventureQuiz);

        void onStopAfterExamDurationElapsed();

        void loadSponsorInfoQuiz(String quizId, String trainingLevelId);

        void onAdsNextButtonClicked();

        boolean isCurrentItemAd();

        boolean isFavorite();

        void onFavoriteButtonClicked();

        void onShareButtonClicked();

        void onPageSelected(int position);

        void onStartDraggingQuestion();

        /**
         * The pause and validate confirmation dialogs each report their outcome through a separate
         * confirm and cancel callback.
         */
        void onPauseExamCanceled();

        void onPauseExamConfirmed();

        void onValidateExamConfirmed();

        void onValidateExamCanceled();

        // Return if time left is over exam max duration, false otherwise
        boolean onTimerTick(int millisUntilFinished);

        void onQuestionFocused(int focusedItemPosition);

        void releaseSubscription();
    }

}
