/*
 * Drives a quiz screen: it picks which questions to show, turns them into a list of pager items,
 * and pushes that list to the view. Questions can come from a chapter, a random or personal
 * selection, an annals quiz or a sponsor quiz, and ad slots are mixed into the list. Loading runs
 * on an RxJava io thread and resumes on the main thread, where stored progression decides which
 * item gets focus. For exam training it runs a timer and saves exam progression when the screen
 * pauses, when the user confirms a pause and when the exam is validated. On completion it opens
 * the matching results screen and updates analytics and local notifications, while favorite state,
 * related-course availability and ad failures come back through callbacks that hold the presenter
 * weakly.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.ads.AdLoaderCallback;
import com.jaldevan.balthazar.android.core.ads.AdsManager;
import com.jaldevan.balthazar.android.core.ads.AdsUtils;
import com.jaldevan.balthazar.android.core.counter.CounterManager;
import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsConstants;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.model.content.AnnalsInfo;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression;
import com.jaldevan.balthazar.android.core.model.content.quiz.CompleteQuiz;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizContent;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizRetryMode;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.core.utils.UserProfileUtils;
import com.jaldevan.balthazar.android.ui.core.SharingType;
import com.jaldevan.balthazar.android.ui.core.contentCallback.CourseAndQuizAvailabilityCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.CourseAndQuizAvailabilityCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.contentCallback.ProgressionForCategoryCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.ProgressionForCategoryCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.contentCallback.ProgressionForContentCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.ProgressionForContentCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.ui.debug.DebugQuizUtils;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;
import com.jaldevan.balthazar.android.utils.ContentUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuizPresenter extends GetCategoryPresenter<QuizMvp.IView> implements QuizMvp.IQuizPresenter, ProgressionForCategoryCallbackCaller, CourseAndQuizAvailabilityCallbackCaller, ProgressionForContentCallbackCaller {

    /**
     * Passed as the last argument to both getRandomQuestions overloads in loadRandomQuestionsList.
     */
    private static final boolean RANDOM_QUIZ_INCLUDE_EXTRA_CHAPTERS = false;
    /**
     * Number of questions requested for a random or personal quiz, whether or not a parent
     * category is given.
     */
    private static final int NB_RANDOM_QUIZ_QUESTIONS = 20;

    private final AdsManager adsManager;
    private final IAnalyticsManager analyticsManager;
    private final CounterManager counterManager;
    private final boolean isTablet;
    private final LocalNotificationsService localNotificationService;
    private final SharedPreferencesUtils sharedPrefencesUtils;
    private final ILoginDatasource loginDatasource;
    private final LibraryBookManager libraryBookManager;
    /**
     * Starting value only; the constructor replaces it from the app configuration. Ads are
     * inserted only when this is positive and no larger than the number of questions built.
     */
    private int adInterval = 4;
    /**
     * Index of the first ad slot in the item list; each later slot sits adInterval + 1 items after
     * the previous one.
     */
    private int adStartIndex;

    /**
     * Items shown in the pager: questions, exercise wording items and ad items. It is rebuilt from
     * scratch by toQuestionsItemList, and every position the view reports indexes into it.
     */
    private List<IQuestionItem> questionItemList;
    /**
     * Plain questions in display order, without wording or ad items; only the debug helpers read
     * it.
     */
    private List<Question> questionsLists;
    /**
     * Disposable of whichever load is running; both loaders write to it, so a second load replaces
     * the first reference.
     */
    private Disposable subscription;
    private boolean isRandomQuiz;
    private Category randomParentCategory;
    /**
     * Recomputed on each page selection so the option menu can adapt to ad pages.
     */
    private boolean isCurrentItemAd;
    /**
     * Set only by loadSponsorInfoQuiz. When non-null, ads are skipped, category progression is not
     * fetched and finishing the quiz simply closes the screen.
     */
    private String parentSponsorInfoId;

    /**
     * Identifier of the quiz in progress; it keys the saved retry mode and the unfinished-quiz
     * notifications.
     */
    private String quizId;
    private String quizTitle;

    private Category disciplineForQuizPerso;
    private Quiz annalsQuiz;
    private String quizAnnalId;
    /**
     * Null until exam progression is loaded or saved. FINISHED prevents the timer from restarting
     * on resume and skips the validation dialog.
     */
    private ExamProgressionStatus examProgressionStatus;

    /**
     * Latest elapsed exam time reported by the view's timer; it is the value saved with exam
     * progression.
     */
    private int timeElapsed = 0;
    /**
     * Null when the category carries no annals duration; the timer then runs without a countdown
     * display or an end-of-time dialog.
     */
    private Integer examDuration;

    private Category disciplineCategory;

    /**
     * Starts at -1 so that the first page selection in a random quiz always counts as a change and
     * runs initForRandomQuestion.
     */
    private int currentItemPosition = -1;

    /**
     * Ensures the unfinished quiz or test notification is scheduled at most once per presenter.
     */
    private boolean scheduledNotfication = false;

    private TrainingType trainingType;
    /**
     * Saved retry mode for the current quiz; it decides which questions are loaded and whether
     * exercise wording items are built.
     */
    private QuizRetryMode quizRetryMode;
    /**
     * Which of up to five exercise sets in a chapter is shown; null until setQuizType or
     * loadQuizAsync chooses one.
     */
    private ContentType secondaryQuizType;
    private boolean hasSecondaryQuizzes;

    private boolean hasWordingExercise;

    private boolean isAdventureQuiz;

    private boolean isDimensionTestQuiz;

    private boolean isFavorite;

    public QuizPresenter(IContentDatasource contentDatasource,
                         AdsManager adsManager,
                         IAnalyticsManager analyticsManager,
                         CounterManager counterManager,
                         ILoginDatasource loginDatasource,
                         boolean isTablet,
                         LocalNotificationsService localNotificationService,
                         SharedPreferencesUtils sharedPrefencesUtils,
                         LibraryBookManager libraryBookManager) {
        super(contentDatasource);
        this.adsManager = adsManager;
        this.analyticsManager = analyticsManager;
        this.counterManager = counterManager;
        this.isTablet = isTablet;
        this.localNotificationService = localNotificationService;
        this.sharedPrefencesUtils = sharedPrefencesUtils;
        this.loginDatasource = loginDatasource;
        this.libraryBookManager = libraryBookManager;
        // Both ad placement values are read once here from the content datasource's app
        // configurations.
        this.adInterval = AdsUtils.getAdQuizInterstitialInterval(contentDatasource.getAppConfigurations());
        this.adStartIndex = AdsUtils.getAdQuizInterstitialStartIndex(contentDatasource.getAppConfigurations());
    }

    @Override
    public void setTrainingType(TrainingType trainingType) { this.trainingType = trainingType; }

    @Override
    public void onStartDraggingQuestion() {
        // Swiping and interaction are both locked while dragging; onQuestionFocused enables
        // interaction again once a valid page settles.
        view.disableSwipingNextQuestion();
        view.disableInteractionWithCurrentQuestion();
    }

    @Override
    public void onQuestionFocused(int position) {
        // Positions outside the item list are ignored, so this must only run after the list has
        // been built.
        if(position >= 0 && position < this.questionItemList.size()) {
            // When the flavor requires signup at this position, the signup page is shown and the
            // question stays non-interactive.
            if(FlavorUtils.checkMustSignupBeforeContinuingQuiz(position, trainingType, sharedPrefencesUtils)) {
                view.showSignupMandatoryPage();
            }
            else {
                this.view.refreshBottomButton();
                view.enableInteractionWithCurrentQuestion();
                onPageSelected(position);
            }
        }
    }

    @Override
    public void onPageSelected(int currentItemPosition) {
        // In a random quiz each question can come from a different chapter, so the toolbar title
        // and related-course button are refreshed whenever the position changes.
        if(isRandomQuiz && this.currentItemPosition != currentItemPosition && this.questionItemList != null) {
            initForRandomQuestion(currentItemPosition);
            this.currentItemPosition = currentItemPosition;
        }

        this.currentItemPosition = currentItemPosition;

        if(this.questionItemList != null && this.currentItemPosition < this.questionItemList.size()) {
            // A position beyond the list leaves the flag and the option menu unchanged.
            this.isCurrentItemAd = this.questionItemList.get(this.currentItemPosition) instanceof QuestionAdItem;
            this.view.refreshOptionMenu();
        }
    }

    @Override
    public void setAnnalsQuiz(Quiz annalsQuiz) {
        // The annal id filters which questions toQuestionsItemList keeps and keys the saved retry
        // mode.
        this.annalsQuiz = annalsQuiz;
        if (annalsQuiz != null) {
            this.quizAnnalId = annalsQuiz.id();
        }
    }

    @Override
    public Quiz getQuiz(String id) {
        return contentDatasource.getQuiz(id);
    }

    @Override
    public void onReportContentCliked() {
        if(this.questionItemList != null) {
            // Only a position inside the item list is reported; an ad item at that position
            // produces no email.
            if (!(this.currentItemPosition >= this.questionItemList.size()) && !(this.currentItemPosition < 0)) {
                // The discipline title falls back to the chapter title, then to an empty string.
                String parentDisciplineTitle = disciplineCategory != null ? disciplineCategory.title() :
                        parentCategory != null ? parentCategory.title() : "";

                String parentChapterTitle = parentCategory != null ? parentCategory.title() : "";

                IQuestionItem questionItem = this.questionItemList.get(this.currentItemPosition);
                if(questionItem instanceof QuestionItem) {
                    QuestionItem currentQuestionItem = (QuestionItem) questionItem;
                    // The exercise's own title is used when the question belongs to a quiz,
                    // otherwise the chapter title.
                    String quizSubchapterTitle = currentQuestionItem.quiz() != null ? currentQuestionItem.quiz().title() :
                            parentCategory != null ? parentCategory.title() : "";

                    String question = currentQuestionItem.question() != null ? currentQuestionItem.question().name() : "";

                    String userInfo = UserProfileUtils.extractUserInfoForReportingContent(loginDatasource);

                    // The last argument tells the view whether the report concerns an annals quiz.
                    view.openEmailToReportContent(parentDisciplineTitle, parentChapterTitle, quizSubchapterTitle, question, userInfo,
                            annalsQuiz != null);
                }
            }
        }
    }

    @Override
    public void setQuizType(ContentType contentType) {
        this.secondaryQuizType = contentType;
    }

    private void initForRandomQuestion(int newPosition) {
        IQuestionItem baseItem = this.questionItemList.get(newPosition);
        if(baseItem instanceof QuestionItem) {
            QuestionItem questionItem = (QuestionItem) baseItem;

            Category quizParent = questionItem.getParentCategory();
            if(quizParent != null) {
                // Synchronous availability lookup for the question's own chapter, unlike the
                // callback form used for the whole category.
                CourseAndQuizAvailabilityCategoryWrapper result = contentDatasource.areCourseAndQuizAvailableInCategory(quizParent);
                view.displayRelatedCourseButton(result.hasCourses());

                view.setToolbarTitle(quizParent.title());
            }
        }
        else {
            // Ad items are not QuestionItem instances, so their pages clear the toolbar title.
            view.setToolbarTitle("");
        }
    }

    @Override
    public void onQuizFinished(boolean isCompleted) {
        // Counted on every call, including the first exam call that only opens the validation
        // dialog.
        counterManager.addQuizFinished();
        // A completed exam must be validated first: the dialog leads to internalValidateExam,
        // which sets FINISHED and calls back here, so the second pass opens the results screen.
        if(this.isExam() && isCompleted) {
            if(examProgressionStatus == null || examProgressionStatus != ExamProgressionStatus.FINISHED) {
                view.displayConfirmValidateExamDialog();
            }
            else {
                view.launchQuizResultsScreen(parentCategory, trainingType, isCompleted, secondaryQuizType);
            }
        }
        else {
            // Non-exam finishes, and exam finishes that are not completed, record analytics by
            // quiz kind before routing.
            if(isDimensionTestQuiz) {
                if(ContentUtils.INSTANCE.isDimensionTestOrientation(contentDatasource, parentCategory)) {
                    AnalyticsUtils.trackFinishQuizTestOrientationEvent(analyticsManager, quizTitle);
                }
                else {
                    AnalyticsUtils.trackFinishDimensionTestQuizEvent(analyticsManager, parentCategory, quizTitle);
                }
            }
            else {
                // Regular finish analytics need a known discipline, a completed quiz and a
                // non-annals quiz.
                if (disciplineCategory != null && isCompleted && annalsQuiz == null) {
                    AnalyticsUtils.trackFinishQuizEvent(analyticsManager, disciplineCategory, parentCategory);
                }
            }

            // Routing order: a sponsor quiz closes, then a regular chapter quiz (not random, not
            // annals), then annals, and otherwise a random quiz.
            if(this.parentSponsorInfoId != null) {
                view.finishScreen();
            }
            else if(!isRandomQuiz && annalsQuiz == null) {
                if(isDimensionTestQuiz) {
                   onDimensionTestQuizFinished();
                }
                else {
                    view.launchQuizResultsScreen(parentCategory, trainingType, isCompleted, secondaryQuizType);
                }
                // Quizzes outside training clear their unfinished notification and check the
                // discipline's remaining quiz; testing training clears the test notification;
                // exams clear neither.
                if(this.trainingType == null && !TextUtils.isEmpty(quizId)) {
                    localNotificationService.removeQuizNotFinishedNotification(quizId);
                    checkIsSecondLastQuizInDiscipline();
                    sharedPrefencesUtils.setReadyAppOpenedCountAfterFirstQuizFinished();
                }
                else if(this.trainingType == TrainingType.TESTING && !TextUtils.isEmpty(quizId)) {
                    localNotificationService.removeTestNotFinishedNotification(quizId);
                }

            }
            else if(annalsQuiz != null) {
                view.launchAnnalsQuizResultsScreen(parentCategory, annalsQuiz);
                AnalyticsUtils.trackFinishAnnalQuizEvent(analyticsManager, disciplineCategory, parentCategory);
            }
            else {
                view.launchRandomQuizResultsScreen();
                // A personal quiz sets disciplineForQuizPerso, so only fully random quizzes record
                // this event.
                if (disciplineForQuizPerso == null) {
                    AnalyticsUtils.trackFinishRandomQuizEvent(analyticsManager);
                }
            }
        }
    }

    /**
     * Closes the quiz screen first and then opens the dimension test results screen, except in the
     * bilan flavor, which opens no results screen.
     */
    private void onDimensionTestQuizFinished() {
        view.finishScreen();
        if(FlavorUtils.isAppBilanCompetences()) {
            return;
        }
        else if(ContentType.VIDEO_RECORDER == parentCategory.contentType()) {
            AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_ORAL_DIMENSION_TEST_FINISHED);
            Category resultCategory = null;
            for(Content parentDisciplineContent : contentDatasource.getCategoryChildren(disciplineCategory)) {
                if(parentDisciplineContent instanceof Category && ContentType.VIDEO_RECORDER_RESULT == ((Category) parentDisciplineContent).contentType()) {
                    resultCategory = (Category) parentDisciplineContent;
                    break;
                }
            }
            if(resultCategory != null) {
                view.startDimensionTestResultsScreen(parentCategory, resultCategory);
            }
        }
        else {
            // Other tests take the first RESULTS category under the parent discipline and open the
            // results screen even when none was found.
            Category bilanRegularDiscipline = contentDatasource.getParentDiscipline(parentCategory);
            Category resultCategory = null;
            for(Content parentDisciplineContent : contentDatasource.getCategoryChildren(bilanRegularDiscipline)) {
                if(parentDisciplineContent instanceof Category && ContentType.RESULTS == ((Category) parentDisciplineContent).contentType()) {
                    resultCategory = (Category) parentDisciplineContent;
                    break;
                }
            }
            view.startDimensionTestResultsScreen(parentCategory, resultCategory);
        }
    }

    private void checkIsSecondLastQuizInDiscipline() {
        if(disciplineCategory != null) {
            // A non-null result is treated as the one quiz still missing in the discipline, so a
            // reminder pointing to it is scheduled; otherwise any such reminder is removed.
            QuizContent quizContent = contentDatasource.getMissingQuizContent(disciplineCategory);
            if (quizContent != null) {
                localNotificationService.scheduleLastQuizInFieldNotification(quizContent.id(), disciplineCategory.title());
            }
            else {
                localNotificationService.removeLastQuizInDisiciplineNotFinishedNotification(disciplineCategory.title());
            }
        }
    }

    @Override
    public void onQuestionAnswered(Question question) {
        // In exams, answering a question does not move the focus forward.
        if(this.isExam()) {
            return;
        }

        // Finds the answered question and focuses the next item, skipping one non-question item
        // after it. Example: with items [Q0, Q1, Ad, Q2] and Q1 answered at i=1, item 2 is an ad
        // and 4 > 3, so the focus goes to 3. When the ad is last the focus lands on it, the last
        // question keeps its own index, and a question that is not found gives 0.
        int indexQuXToFocus = 0;
        int itemCount = this.questionItemList.size();
        for(int i = 0; i < itemCount; i++) {
            IQuestionItem baseItem = this.questionItemList.get(i);
            if(baseItem instanceof QuestionItem) {
                QuestionItem questionItem = (QuestionItem) baseItem;
                if(question.equals(questionItem.question())) {
                    if(itemCount > i + 1 && !(this.questionItemList.get(i + 1) instanceof QuestionItem)) {
                        indexQuXToFocus = itemCount > i + 2 ? i + 2 : i + 1;
                    } else if(itemCount > i + 1) {
                        indexQuXToFocus = i + 1;
                    } else {
                        indexQuXToFocus = i;
                    }
                    break;
                }
            }
        }

        // The first answer in a regular or testing quiz schedules the unfinished notification.
        shouldScheduleNotificationForQuizStarted();

        this.view.setFirstUnansweredQuestionIndex(indexQuXToFocus);
    }

    @Override
    public void onAdsNextButtonClicked() {
        this.view.displayNextQuestion();
    }

    @Override
    public void onScreenResumed() {
        // Unless the exam is finished, the timer is paused and then restarted from the saved
        // elapsed time.
        if(parentCategory != null && this.isExam()) {
            if(!ExamProgressionStatus.FINISHED.equals(examProgressionStatus)) {
                this.view.pauseTimer();
                this.view.startTimer(timeElapsed);
            }
        }
    }

    @Override
    public void onScreenPaused() {
        if(parentCategory != null && this.isExam()) {
            this.view.pauseTimer();
            // At signup-gated positions the exam timer pauses but nothing is saved.
            if(FlavorUtils.checkMustSignupBeforeContinuingQuiz(currentItemPosition, trainingType, sharedPrefencesUtils)) {
                return;
            }
            // An exam that is not finished is saved as in progress together with its elapsed time.
            if(!ExamProgressionStatus.FINISHED.equals(examProgressionStatus)) {
                examProgressionStatus = ExamProgressionStatus.IN_PROGRESS;
                contentDatasource.setNewExamProgression(parentCategory, examProgressionStatus, timeElapsed);
            }
        }
    }

    @Override
    public void onScreenDestroyed() {}

    @Override
    public void onNavigationIconClicked() {
        // Exams ask for confirmation before pausing; any other quiz, or a missing category, closes
        // immediately.
        if(this.parentCategory == null) {
            this.view.finishScreen();
        }
        else if(this.isExam()) {
            this.view.displayConfirmPauseExamDialog();
        }
        else {
            this.view.finishScreen();
        }
    }

    @Override
    public void onRelatedCourseButtonClicked() {
        //Real content
        if(!this.isRandomQuiz) {
            this.view.launchCourseScreen(this.parentCategory);
        }
        //Random QCM case
        else {
            if(this.questionItemList != null) {
                // In random mode the course opened is the current question's chapter; ad items
                // open nothing.
                IQuestionItem questionItem = this.questionItemList.get(this.currentItemPosition);
                if(questionItem instanceof QuestionItem) {
                    this.view.launchCourseScreen(((QuestionItem) questionItem).getParentCategory());
                }
            }
        }
    }

    @Override
    public boolean onTimerTick(int timeElapsed) {
        // Every tick is stored so that pausing or validating saves the latest value.
        this.timeElapsed = timeElapsed;
        if(this.examDuration != null) {
            // Remaining time is duration minus elapsed; for example, a duration of 3600 with 600
            // elapsed shows 3000.
            this.view.updateTimerView(this.examDuration - this.timeElapsed);

            // The dialog opens only on the tick where elapsed equals the duration, and that tick
            // returns false while every other tick returns true. Once a run continues past it,
            // later ticks show negative remaining time without a new dialog.
            if(this.examDuration.equals(this.timeElapsed)) {
                this.view.displayExamDurationElapsedDialog();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPauseExamConfirmed() {
        this.view.pauseTimer();
        // Pausing marks the exam in progress and saves its elapsed time before closing, so it
        // resumes from there.
        this.examProgressionStatus = ExamProgressionStatus.IN_PROGRESS;
        contentDatasource.setNewExamProgression(parentCategory, examProgressionStatus, timeElapsed);
        view.finishScreen();
    }

    @Override
    public void onPauseExamCanceled() {}

    @Override
    public void onValidateExamConfirmed() {
        internalValidateExam();
    }

    @Override
    public void onValidateExamCanceled() {}

    @Override
    public void onKeepGoingAfterExamDurationElapsed() {
        // Continuing after time is up restarts the timer from the current elapsed value.
        this.view.pauseTimer();
        this.view.startTimer(timeElapsed);
    }

    @Override
    public void onStopAfterExamDurationElapsed() {
        internalValidateExam();
    }

    @Override
    public void onShareButtonClicked() {
        // Annals share the quiz id with a "chapter : quiz" title. Otherwise the share type follows
        // the training type: EXAM, TESTING, or QUIZ outside training.
        if (annalsQuiz != null && parentCategory != null) {
            String parameter = parentCategory.title() + " : " + annalsQuiz.title();
            this.view.displayShareDialog(SharingType.ANNALS_QUIZ, annalsQuiz.id(), parameter);
            AnalyticsUtils.trackShareAnnalContentEvent(analyticsManager, contentDatasource, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.ANNAL_QUIZ);
        } else {
            SharingType sharingType = trainingType != null ?
                    (TrainingType.EXAM.equals(trainingType) ? SharingType.EXAM : SharingType.TESTING) :
                    SharingType.QUIZ;
                this.view.displayShareDialog(sharingType, parentCategory.id(), parentCategory.title());
                AnalyticsUtils.trackShareContentEvent(analyticsManager, contentDatasource, loginDatasource, parentCategory,
                        AnalyticsConstants.STUDY_CONTENT_TYPE.QUIZ);
        }
    }

    private Favorite categoryToFavorite(Category category) {
        // Favorites are keyed by the category id with type "chapter"; the first field is left
        // null.
        return Favorite.create(null, category.id(), "chapter");
    }

    private void getFavoriteStatus() {
        if (parentCategory == null) {
            return;
        }
        // The status arrives asynchronously through onFavoriteStatusReceived.
        this.contentDatasource.getCategoryFavoriteStatus(parentCategory.id(), "chapter", new FavoriteStatusCallback(this));
    }

    @Override
    public void onFavoriteButtonClicked() {
        if (parentCategory == null) {
            return;
        }
        // The local flag toggles without waiting for the datasource; analytics are recorded only
        // when adding.
        if (isFavorite) {
            contentDatasource.removeFavorite(categoryToFavorite(parentCategory));
        }
        else {
            contentDatasource.addFavorite(categoryToFavorite(parentCategory));
            AnalyticsUtils.trackFavoritesAddedEvent(analyticsManager, contentDatasource, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.QUIZ);
        }
        isFavorite = !isFavorite;
        view.refreshOptionMenu();

    }

    @Override
    public boolean isFavorite() {
        return isFavorite;
    }

    @Override
    public void loadRandomQuestions(Category parentCategory) {
        // Set before loading so that onCategoryLoaded returns early and onPageSelected handles
        // per-question chapters.
        isRandomQuiz = true;
        this.randomParentCategory = parentCategory;
        loadRandomQuestionsList(parentCategory);
        //Get covered courses
        if(parentCategory != null) {
            contentDatasource.areCourseAndQuizAvailableInCategory(parentCategory, "chapter", new CourseAndQuizAvailabilityCallback(this));
        }
        this.view.hideToolbarMenu();
    }

    @Override
    protected void onCategoryLoaded(Category parentCategory) {
        // Random quizzes build their list in loadRandomQuestionsList instead of here.
        if(isRandomQuiz) {
            return;
        }

        // When progressions cannot be saved, temporary question progressions are cleared on each
        // category load.
        if(!FlavorUtils.canSaveProgressions()) {
            contentDatasource.clearTemporaryQuestionsProgression();
        }

        // A null category shows the no-category error with the menu and swiping disabled.
        if(parentCategory == null) {
            this.view.setToolbarTitle(null);
            this.view.hideToolbarMenu();
            this.view.hideContentView();
            this.view.disableSwipingNextQuestion();
            this.view.displayNoCategoryErrorView();
        } else {
            // Annals categories resolve their discipline through the course-and-quiz lookup; other
            // categories use the plain parent discipline.
            if (this.parentCategory != null && this.parentCategory.contentType() == ContentType.ANNALS) {
                disciplineCategory = contentDatasource.getParentDisciplineOfCourseAndQuiz(this.parentCategory);
            }
            else {
                disciplineCategory = contentDatasource.getParentDiscipline(this.parentCategory);
            }
            this.view.hideContentView();
            this.view.hideErrorView();
            loadQuizAsync(parentCategory);
            analyticsManager.sendPage(AnalyticsPage.VIEW_QUIZ, parentCategory.title());
            this.view.displayToolbarMenu();
            this.view.hideErrorView();
            // The duration must be known before the exam progression callback reaches initTimer.
            initExamDuration();
            this.view.setToolbarTitle(parentCategory.title());

            if(isExam()) {
                this.contentDatasource.getExamProgression(parentCategory, new ProgressionForContentCallback(this));
            }

            // The related-course lookup runs only for regular quizzes; training and annals quizzes
            // hide the button.
            if(this.trainingType == null && this.quizAnnalId == null) {
                //Get covered courses
                contentDatasource.areCourseAndQuizAvailableInCategory(parentCategory, "chapter", new CourseAndQuizAvailabilityCallback(this));
            }
            else {
                this.view.displayRelatedCourseButton(false);
            }
            getFavoriteStatus();
        }
    }

    private void loadQuizAsync(final Category parentCategory) {
        // Runs on an io thread to resolve the retry mode and the exercise set, then hands the
        // category to onQuizReady on the main thread.
        Observable.<Category>create(emitter -> {
            if (quizAnnalId != null) {
                quizRetryMode = contentDatasource.getSavedQuizRetryMode(quizAnnalId);
            } else {
                if (quizId != null) {
                    quizRetryMode = contentDatasource.getSavedQuizRetryMode(quizId);
                } else {
                    quizId = ContentUtils.INSTANCE.getFirstQuizId(contentDatasource, parentCategory, secondaryQuizType);
                    quizRetryMode = contentDatasource.getSavedQuizRetryMode(quizId);
                }
            }
            // Without a given type, chapters with secondary quizzes pick the exercise set from
            // progression: the last set whose completion is above zero but below its total wins,
            // and no match gives EXERCISE. Example: counts 5/5, 2/5 and 0/5 give index 1, so
            // SECONDARY_EXERCICE; an index above 4 maps to EXERCISE.
            if (secondaryQuizType == null) {
                hasSecondaryQuizzes = contentDatasource.hasSecondaryQuiz(parentCategory);
                if (hasSecondaryQuizzes) {

                    List<CategoryContentProgression> contentProgressionList = contentDatasource.getQuizChildrenContentProgressionSeparated(parentCategory);
                    ContentType nextContentType = ContentType.EXERCISE;
                    for (int i = 0; i < contentProgressionList.size(); i++) {
                        CategoryContentProgression contentProgression = contentProgressionList.get(i);
                        if (contentProgression.numberOfContentCompleted() > 0 && contentProgression.numberOfContentCompleted() < contentProgression.numberOfContentTotal()) {
                            switch (i) {
                                case 0:
                                    nextContentType = ContentType.EXERCISE;
                                    break;
                                case 1:
                                    nextContentType = ContentType.SECONDARY_EXERCICE;
                                    break;
                                case 2:
                                    nextContentType = ContentType.THIRD_EXERCICE;
                                    break;
                                case 3:
                                    nextContentType = ContentType.FOURTH_EXERCICE;
                                    break;
                                case 4:
                                    nextContentType = ContentType.FIFTH_EXERCICE;
                                    break;
                                default:
                                    nextContentType = ContentType.EXERCISE;
                                    break;
                            }
                        }
                    }
                    secondaryQuizType = nextContentType;
                }
            } else {
                // An explicit type always means the multi-exercise title is used.
                hasSecondaryQuizzes = true;
            }

            emitter.onNext(parentCategory);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Category>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(Category category) {
                        onQuizReady(category);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the quiz is still built from the original category, using
                        // whatever fields were set before the error.
                        releaseSubscription();
                        onQuizReady(parentCategory);
                    }

                    @Override
                    public void onComplete() {
                        releaseSubscription();
                    }
                });
    }

    private void onQuizReady(Category parentCategory) {
        // Multi-exercise chapters show the exercise number, from 1 to 5, next to the chapter
        // title.
        if(hasSecondaryQuizzes && secondaryQuizType != null) {
            switch (secondaryQuizType) {
                case EXERCISE:
                    view.setToolbarTitleForMultiQuiz(parentCategory.title(), 1);
                    break;
                case SECONDARY_EXERCICE:
                    view.setToolbarTitleForMultiQuiz(parentCategory.title(), 2);
                    break;
                case THIRD_EXERCICE:
                    view.setToolbarTitleForMultiQuiz(parentCategory.title(), 3);
                    break;
                case FOURTH_EXERCICE:
                    view.setToolbarTitleForMultiQuiz(parentCategory.title(), 4);
                    break;
                case FIFTH_EXERCICE:
                    view.setToolbarTitleForMultiQuiz(parentCategory.title(), 5);
                    break;
                default:
                    view.setToolbarTitleForMultiQuiz(parentCategory.title(), 1);
                    break;
            }
        } else {
            view.setToolbarTitle(parentCategory.title());
        }
        // For non-annals quizzes quizId is always derived again from the first quiz of the
        // selected type, replacing any earlier value.
        if (quizAnnalId != null) {
            quizRetryMode = contentDatasource.getSavedQuizRetryMode(quizAnnalId);
        } else {
            quizId = ContentUtils.INSTANCE.getFirstQuizId(contentDatasource, parentCategory, secondaryQuizType);
            quizRetryMode = contentDatasource.getSavedQuizRetryMode(quizId);
        }

        List<QuizContent> quizContentList = null;
        // Shuffled and filtered retry modes use their own selections; if that selection is empty,
        // the full list of the type is loaded instead.
        if (QuizRetryMode.SHUFFLED == quizRetryMode) {
            quizContentList  = ContentUtils.INSTANCE.getShuffledQuestions(contentDatasource, parentCategory, secondaryQuizType);
        }
        else if (QuizRetryMode.INCORRECT_ANSWERS_ONLY == quizRetryMode) {
            quizContentList  = ContentUtils.INSTANCE.getQuestionsUnansweredOnly(contentDatasource, parentCategory, secondaryQuizType);
        }
        else {
            quizContentList  = contentDatasource.getCategoryQuizChildren(parentCategory, secondaryQuizType);
        }
        if(quizContentList.isEmpty()) {
            quizContentList  = contentDatasource.getCategoryQuizChildren(parentCategory, secondaryQuizType);
        }
        List<QuizContent> finalQuizContentList = quizContentList;
        onQuizContentListLoaded(finalQuizContentList);

    }

    @Override
    public void loadSponsorInfoQuiz(String parentQuizId, String parentSponsorInfoId) {
        Quiz quiz = contentDatasource.getQuiz(parentQuizId);

        // Temporary progressions are cleared and the sponsor id is set before the list is built,
        // because toQuestionsItemList reads it.
        contentDatasource.clearTemporaryQuestionsProgression();
        this.parentSponsorInfoId = parentSponsorInfoId;

        if(quiz != null) {
            CompleteQuiz completeQuiz = contentDatasource.createCompleteQuiz(quiz);
            if(completeQuiz != null) {
                // The sponsor quiz is shown as a single complete quiz.
                this.onQuizContentListLoaded(Collections.singletonList(completeQuiz));

                // The title is set only when the quiz has one and the view is attached.
                if(completeQuiz.quiz().title() != null && view != null) {
                    view.setToolbarTitle(completeQuiz.quiz().title());
                }

            }
        }
    }

    private void loadRandomQuestionsList(@Nullable Category parentCategory) {
        if(parentCategory != null) {
            // The analytics page and event depend on whether the quiz is personal (category given)
            // or fully random.
            this.analyticsManager.sendPage(AnalyticsPage.QUIZ_PERSO, parentCategory.title());

            AnalyticsUtils.trackQuizPersoEvent(analyticsManager, parentCategory);
        }
        else {
            this.analyticsManager.sendPage(AnalyticsPage.RANDOM_QUIZ);

            AnalyticsUtils.trackRandomQuizEvent(analyticsManager);
        }

        // A non-null value marks a personal quiz; onQuizFinished records the random-finish event
        // only when this is null.
        this.disciplineForQuizPerso = parentCategory;

        contentDatasource.clearTemporaryQuestionsProgression();
        // Temporary questions are tagged TRAINING in training mode and COURSE_AND_QUIZ otherwise.
        ContentType temporaryQuestionsContentType = ContentType.COURSE_AND_QUIZ;
        if(this.trainingType != null) {
            temporaryQuestionsContentType = ContentType.TRAINING;
        }
        ContentType finalTemporaryQuestionsContentType = temporaryQuestionsContentType;
        Observable.<List<QuizContent>>create(emitter -> {
            List<QuizContent> quizContentList;
            if(parentCategory == null) {
                quizContentList = contentDatasource.getRandomQuestions(NB_RANDOM_QUIZ_QUESTIONS, finalTemporaryQuestionsContentType, RANDOM_QUIZ_INCLUDE_EXTRA_CHAPTERS);
            }
            else {
                quizContentList = contentDatasource.getRandomQuestions(parentCategory, NB_RANDOM_QUIZ_QUESTIONS, RANDOM_QUIZ_INCLUDE_EXTRA_CHAPTERS);
            }

            emitter.onNext(quizContentList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<QuizContent>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(List<QuizContent> quizContentList) {
                        // Random lists never get wording items (false).
                        int quIteratorCount = toQuestionsItemList(quizContentList, false);
                        // Passes the presenter's inherited parentCategory, not the random parent.
                        view.fillViewPagerWithQuestionList(QuizPresenter.this.parentCategory, questionItemList, quIteratorCount);
                        view.hideToolbarMenu();

                        // Random quizzes always start at the first item, with no progression
                        // lookup.
                        view.setFirstUnansweredQuestionIndex(0);
                        view.focusQuestion(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        releaseSubscription();
                    }

                    @Override
                    public void onComplete() {
                        releaseSubscription();
                    }
                });
    }

    @Override
    public void releaseSubscription() {
        // Disposes only a live subscription; an already disposed reference is kept as it is.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    private void onQuizContentListLoaded(List<QuizContent> quizContentList) {

        // Wording items are built only in normal mode or when no mode is saved; shuffled or
        // filtered lists get none.
        int quIteratorCount = toQuestionsItemList(quizContentList, QuizRetryMode.NORMAL == quizRetryMode || quizRetryMode == null);
        Quiz relatedQuiz = null;
        if(!quizContentList.isEmpty()) {
            QuizContent firstQuizContent = quizContentList.get(0);

            if(firstQuizContent != null) {
                // quizId becomes the first content's id, and notifications then refer to it.
                this.quizId = firstQuizContent.id();

                if(firstQuizContent instanceof CompleteQuiz && ((CompleteQuiz) firstQuizContent).quiz() != null) {
                    this.quizTitle = ((CompleteQuiz) firstQuizContent).quiz().title();
                    relatedQuiz = ((CompleteQuiz) firstQuizContent).quiz();
                }
            }
        }

        // The check runs after ads have been inserted; an empty list shows the no-questions error.
        if(this.questionItemList.size() > 0) {
            view.fillViewPagerWithQuestionList(parentCategory, questionItemList, quIteratorCount);

            // Non-sponsor quizzes fetch progression asynchronously. Sponsor quizzes get
            // synchronous progression only for dimension tests, so other sponsor quizzes receive
            // no focus call.
            if(this.parentSponsorInfoId == null) {
                contentDatasource.getProgressionForCategory(this.parentCategory, new ProgressionForCategoryCallback(this));
            }
            else if(relatedQuiz != null && ContentType.DIMENSION_TEST_QUIZ == relatedQuiz.contentType()) {
                onProgressionForCategoryCompleted(contentDatasource.getQuizProgressionForSponsorInfo(parentSponsorInfoId, relatedQuiz));
            }
        }
        else {
            this.view.hideContentView();
            this.view.displayNoQuestionsErrorView();
        }
    }

    private void shouldScheduleNotificationForQuizStarted() {
        // Random and annals quizzes, and a notification already scheduled, skip scheduling; exam
        // training schedules nothing either.
        if(this.isRandomQuiz || this.scheduledNotfication || annalsQuiz != null) {
            return;
        }

        if(this.trainingType == null && !TextUtils.isEmpty(quizId)) {
            localNotificationService.scheduleQuizNotFinishedNotification(quizId);
            scheduledNotfication = true;
        }
        else if(this.trainingType == TrainingType.TESTING && !TextUtils.isEmpty(quizId)) {
            localNotificationService.scheduleTestNotFinishedNotification(quizId);
            scheduledNotfication = true;
        }
    }

    /**
     * Rebuilds both lists and returns the number of questions added, excluding wording and ad
     * items. The running count is also the index given to each question item.
     */
    private int toQuestionsItemList(List<QuizContent> quizContentList, boolean hasWordingExercise) {
        int quIteratorCount = 0;
        questionItemList = new ArrayList<>();
        questionsLists = new ArrayList<>();
        for (int i = 0; i < quizContentList.size(); i++) {
            QuizContent quizContent = quizContentList.get(i);
            if (quizContent instanceof Question) {
                // For annals, a loose question is kept only when its first linked parent id
                // matches the annal id, ignoring case.
                if(quizAnnalId != null && (((Question) quizContent).linkedParentsList() == null || ((Question) quizContent).linkedParentsList().isEmpty() || !quizAnnalId.equalsIgnoreCase(((Question) quizContent).linkedParentsList().get(0).id()))) {
                    continue;
                }
                questionItemList.add(QuestionItem.create(null, ((Question) quizContent), quIteratorCount, parentSponsorInfoId));
                questionsLists.add((Question) quizContent);
                quIteratorCount++;
            } else if (quizContent instanceof CompleteQuiz) {
                CompleteQuiz completeQuiz = (CompleteQuiz) quizContent;
                // A quiz with non-empty content text is an exercise, and its wording item comes
                // before its questions when allowed.
                boolean hasContent = !TextUtils.isEmpty(completeQuiz.quiz().content());

                // For annals, only the complete quiz whose id matches is kept.
                if(quizAnnalId != null && !quizAnnalId.equalsIgnoreCase(completeQuiz.quiz().id())) {
                    continue;
                }
                if (hasContent && hasWordingExercise) {
                    questionItemList.add(QuestionItem.create(completeQuiz.quiz()));
                }
                for (int j = 0, l = completeQuiz.questionList().size(); j < l; j++) {
                    QuestionItem questionItem;
                    if (hasContent) {
                        questionItem = QuestionItem.create(completeQuiz.quiz(), completeQuiz.questionList().get(j), quIteratorCount, parentSponsorInfoId);
                    } else {
                        questionItem = QuestionItem.create(completeQuiz.quiz(), completeQuiz.questionList().get(j), quIteratorCount, parentSponsorInfoId);
                    }
                    // Every question of a quiz with content is marked as an exercise.
                    questionItem.setExercice(hasContent);
                    questionItemList.add(questionItem);
                    questionsLists.add(completeQuiz.questionList().get(j));
                    quIteratorCount++;
                }
            }
        }

        // Ads require the ads flavor, no sponsor, a positive interval, an online view and at least
        // adInterval questions; for example, an interval of 4 needs at least 4 questions.
        if(FlavorUtils.isAdsEnabled() &&
                this.parentSponsorInfoId == null &&
                adInterval > 0 && this.view.checkOnline() && adInterval <= quIteratorCount) {
            // Random quizzes add ads based on the library book conditions. Category quizzes add
            // them unless the category is a dimension test or a video recorder result, and only
            // when its app id is absent or matches the stored id.
            if(isRandomQuiz && libraryBookManager.isCurrentLibraryBookDisplayedMainContent() &&
                    (this.randomParentCategory == null ||
                    !libraryBookManager.isInForceSyncedLibraryBook(this.randomParentCategory))
                    ) {
                addAdsToItemList();
            }
            else if(this.parentCategory != null &&
                    ContentType.DIMENSION_TEST != this.parentCategory.contentType() &&
                    ContentType.VIDEO_RECORDER_RESULT != this.parentCategory.contentType() &&
                    (this.parentCategory.appId() == null || this.parentCategory.appId().equalsIgnoreCase(sharedPrefencesUtils.getAdamAppId()))
            ) {
                addAdsToItemList();
            }
        }

        this.hasWordingExercise = hasWordingExercise;
        return quIteratorCount;
    }

    private void addAdsToItemList() {
        //Remove Ads from last loading
        for(int i = 0; i < this.questionItemList.size(); i++) {
            IQuestionItem item = questionItemList.get(i);
            if(item instanceof QuestionAdItem) {
                this.questionItemList.remove(i);
                i--;
            }
        }

        //Add Ads to item list
        if (adInterval > 0) {

            // The count uses the current list size, wording items included. Example: 10 items with
            // interval 4 and start index 2 give 2 ads, inserted at 2 and then at 5*1+2 = 7, so
            // four original items sit between them.
            int adsCount = questionItemList.size() / adInterval;
            List<AdLoaderCallback> adLoaderCallbackList = new ArrayList<>();

            for (int i = 0; i < adsCount; i++) {
                adLoaderCallbackList.add(new QuizAdLoaderCallback(i, this));
            }

            for (int i = 0; i < adsCount; i++) {
                int currentPosition = (adInterval + 1) * i + adStartIndex;

                // The slot index lets onAdFailedToLoad tell the view which ad failed.
                QuestionAdItem ad = QuestionAdItem.create(i);
                this.questionItemList.add(currentPosition, ad);
            }
        }
    }

    @Override
    public void onProgressionForCategoryCompleted(List<Progression> progressionList) {
        // Walks the items until the first question without an answered progression.
        // quIteratorCount counts answered questions and questionsSize counts the questions
        // visited. Example: for [W, Q0 answered, Q1 unanswered, Q2], W focuses 0, Q0 focuses 1,
        // and Q1 focuses 2 because Q0 is not a wording item; the walk then stops.
        boolean earlierQuestionsAnswered = true;

        int size = this.questionItemList.size();
        int quIteratorCount = 0;

        int questionsSize = 0;

        int indexQuXToFocus = 0;
        for (int i = 0; i < size; i++) {
            if (!earlierQuestionsAnswered) {
                break;
            }
            earlierQuestionsAnswered = true;
            IQuestionItem baseItem = this.questionItemList.get(i);
            if (baseItem instanceof QuestionItem) {
                QuestionItem questionItem = (QuestionItem) baseItem;
                if (questionItem.question() != null) {
                    questionsSize++;
                }
                Question question = questionItem.question();
                if (question != null) {
                    boolean isQuestionProgressionFound = false;
                    for (Progression progression : progressionList) {
                        if (progression instanceof QuestionProgression && progression.content().id().equals(question.id())) {
                            earlierQuestionsAnswered = ((QuestionProgression) progression).isAnswered();
                            isQuestionProgressionFound = true;
                            if (earlierQuestionsAnswered) {
                                quIteratorCount++;
                            }
                            break;
                        }
                    }
                    // A question with no progression entry counts as unanswered and ends the walk.
                    if (!isQuestionProgressionFound) {
                        earlierQuestionsAnswered = false;
                    }
                    // Focus the wording item preceding the first unanswered question of an exercise
                    if(!earlierQuestionsAnswered &&
                            questionItem.quiz() != null &&
                            i > 0 &&
                            this.questionItemList.get(i - 1) instanceof QuestionItem &&
                            ((QuestionItem)this.questionItemList.get(i - 1)).quiz() != null &&
                            ((QuestionItem)this.questionItemList.get(i - 1)).question() == null
                    ) {
                        indexQuXToFocus = i - 1;
                    }
                    else {
                        indexQuXToFocus = i;
                    }
                }
                else {
                    indexQuXToFocus = i;
                }
            }
            else {
                indexQuXToFocus = i;
            }
        }

        // Exams unlock the whole list, so the last item is marked as the first unanswered one.
        if(isExam()){
            this.view.setFirstUnansweredQuestionIndex(questionItemList.size() -1);
        }
        else {
            this.view.setFirstUnansweredQuestionIndex(indexQuXToFocus);
        }

        // A focus of 0 is treated as a fresh start and records start analytics; any other focus is
        // a resumed quiz, and non-annals quizzes then schedule the unfinished notification.
        if(indexQuXToFocus == 0) {
            if(disciplineCategory != null && !this.isAdventureQuiz) {
                if(this.annalsQuiz == null) {
                    if (libraryBookManager.isInForceSyncedLibraryBook(this.parentCategory)) {
                        AnalyticsUtils.trackNomadPlusContent(analyticsManager, AnalyticsAction.NOMAD_PLUS_START_QUIZ, this.parentCategory);
                    }
                    else {
                        AnalyticsUtils.trackStartQuizEvent(analyticsManager, disciplineCategory, parentCategory);
                    }
                } else {
                    AnalyticsUtils.trackStartAnnalQuizEvent(analyticsManager, disciplineCategory, parentCategory);
                }
            }
            if(isAdventureQuiz) {
                AnalyticsUtils.trackStartAdventureQuizEvent(analyticsManager, parentCategory.title());
            }
            else if(isDimensionTestQuiz) {
                if(ContentUtils.INSTANCE.isDimensionTestOrientation(contentDatasource, parentCategory)) {
                    AnalyticsUtils.trackStartQuizTestOrientationEvent(analyticsManager, quizTitle);
                }
                else {
                    AnalyticsUtils.trackStartDimensionTestQuizEvent(analyticsManager, parentCategory, quizTitle);
                }
            }
        }
        else {
            if(annalsQuiz == null) {
                shouldScheduleNotificationForQuizStarted();
            }
        }

        // When every visited question is answered (for example 3 of 3), the quiz finishes as not
        // completed instead of focusing an item.
        if (questionsSize > 0 && questionsSize == quIteratorCount) {
            onQuizFinished(false);
        } else {
            view.focusQuestion(indexQuXToFocus);
        }
    }

    private void onAdFailedToLoad(int indexAd) {
        // The view may already be detached when an ad failure arrives.
        if(this.view != null) {
            this.view.onAdFailedToLoad(indexAd);
        }
    }

    @Override
    public void onGetCourseAndQuizAvailabilityCompleted(CourseAndQuizAvailabilityCategoryWrapper result) {
        this.view.displayRelatedCourseButton(result.hasCourses());
    }

    @Override
    public void onGetProgressionForContentCompleted(Progression progression) {
        // Missing or non-exam progression means NOT_STARTED with zero elapsed time.
        if(isExam()) {
            int timeElapsed = 0;
            this.examProgressionStatus = ExamProgressionStatus.NOT_STARTED;

            if(progression instanceof ExamProgression) {
                ExamProgression examProgression = (ExamProgression) progression;
                timeElapsed = examProgression.timeElapsed();
                this.examProgressionStatus = examProgression.status();
            }

            initTimer(timeElapsed);
        }
    }

    private void initTimer(int timeElapsed) {
        this.timeElapsed = timeElapsed;
        // The timer is only set up here when a duration exists.
        if(examDuration != null) {
            this.view.pauseTimer();
            this.view.updateTimerView(examDuration - this.timeElapsed);
            this.view.startTimer(this.timeElapsed);
        }
    }

    private void initExamDuration() {
        examDuration = null;
        // Requires a non-null parentCategory; any earlier duration is reset first.
        AnnalsInfo annalsInfo = this.parentCategory.annalsInfo();
        if(annalsInfo != null) {
            Integer duration = annalsInfo.duration();
            if(duration != null) {
                examDuration = duration;
            }
        }
    }

    /**
     * Marks the exam FINISHED and saves it before calling onQuizFinished(true), so that call skips
     * the validation dialog.
     */
    private void internalValidateExam() {
        this.view.pauseTimer();
        examProgressionStatus = ExamProgressionStatus.FINISHED;
        contentDatasource.setNewExamProgression(parentCategory, examProgressionStatus, timeElapsed);
        onQuizFinished(true);
    }

    private boolean isExam() {
        return this.trainingType != null && TrainingType.EXAM.equals(this.trainingType);
    }

    private void onFavoriteStatusReceived(boolean isFavorite) {
        this.isFavorite = isFavorite;
        view.refreshOptionMenu();
    }

    @Override
    public boolean isCurrentItemAd() { return isCurrentItemAd; }

    @Override
    public void setIsAdventureQuiz(boolean isAdventureQuiz) {
        this.isAdventureQuiz = isAdventureQuiz;
    }

    @Override
    public void setDimensionTestQuiz(boolean isDimensionTestQuiz) {
        this.isDimensionTestQuiz = isDimensionTestQuiz;
    }

    @Override
    public boolean hasWordingExercise() {
        return this.hasWordingExercise;
    }

    /**
     * Debug helper: fills answers by index, with the alternate fill or with random answers, then
     * focuses the index of the last entry in questionsLists.
     */
    public void debugFinishDimensionTestQuiz(int indexTrueAnwsers, boolean useAlternate) {
        if(useAlternate) {
            DebugQuizUtils.INSTANCE.fillDimensionTestQuizAlternate(contentDatasource, parentCategory, questionsLists, indexTrueAnwsers);
        }
        else if(indexTrueAnwsers >= 0) {
            DebugQuizUtils.INSTANCE.fillDimensionTestQuiz(contentDatasource, parentCategory, questionsLists, indexTrueAnwsers);
        }
        else {
            DebugQuizUtils.INSTANCE.fillDimensionTestQuizRandom(contentDatasource, parentCategory, questionsLists);
        }
        view.focusQuestion(questionsLists.size() - 1);
    }

    /**
     * Debug helper: mode 2 answers everything correctly, mode 1 hits the middle adaptive
     * threshold, any other mode answers everything incorrectly. The quiz finishes only if the
     * helper reports it finished.
     */
    public void debugFinishQuizForAdaptive(int mode) {
        boolean quizFinished = false;
        if(mode == 2) {
            quizFinished = DebugQuizUtils.INSTANCE.fillQuestionsAllCorrect(contentDatasource, parentCategory, questionsLists);
        }
        else if(mode == 1){
            quizFinished = DebugQuizUtils.INSTANCE.fillQuestionsCorrectForMidResponsesAdaptiveThreshold(contentDatasource, parentCategory, questionsLists);
        }
        else {
            quizFinished = DebugQuizUtils.INSTANCE.fillQuestionsAllIncorrect(contentDatasource, parentCategory, questionsLists);
        }
        if(quizFinished) {
            onQuizFinished(true);
        }
    }

    /**
     * The weak reference keeps a pending favorite lookup from holding the presenter; the result is
     * dropped if the presenter is gone.
     */
    private static class FavoriteStatusCallback implements ContentCallback<Boolean> {

        private WeakReference<QuizPresenter> callerWeak;

        private FavoriteStatusCallback(QuizPresenter caller) {
            callerWeak = new WeakReference<>(caller);
        }

        @Override
        public void onContentRetrieved(@io.reactivex.annotations.Nullable Boolean aBoolean) {
            QuizPresenter caller = callerWeak.get();
            if (caller != null) {
                caller.onFavoriteStatusReceived(aBoolean);
            }

        }
    }

    /**
     * Reports which ad slot failed back to the presenter, held weakly so a late ad result does not
     * keep it alive.
     */
    private static class QuizAdLoaderCallback implements AdLoaderCallback {
        private final int indexAd;
        private final WeakReference<QuizPresenter> presenterWeak;

        private QuizAdLoaderCallback(int indexAd, QuizPresenter presenter) {
            this.indexAd = indexAd;
            this.presenterWeak = new WeakReference<>(presenter);
        }

        @Override
        public void onAdFailedToLoad() {
            QuizPresenter presenter = presenterWeak.get();
            if(presenter != null) {
                presenter.onAdFailedToLoad(indexAd);
            }
        }

        @Override
        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) { }

    }

}
