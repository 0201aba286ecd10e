/*
 * Builds the quiz results screen: score, mention text, answer breakdown, retry options, share
 * buttons and follow-up buttons. When onCategoryLoaded gets the parent category, results are
 * either counted from the temporary question progressions (when progressions can't be saved) or
 * read from the datasource on an io thread and then applied on the main thread through
 * doUpdateViews. The correct, incorrect, total and fully-correct counters are shared fields: the
 * load paths fill them, and the scoring, sharing and tracking code reads them. Retrying has two
 * steps: buildRetryOptions offers modes, then resetQuizAsync saves the chosen mode and resets
 * questions off the main thread before launching the matching quiz screen. Separate entry calls
 * for annals, random and adventure quizzes set flags that change which branches run.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsConstants;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.model.CategoryLibraryType;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryHighlighTag;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.quiz.CompleteQuiz;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizContent;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizRetryMode;
import com.jaldevan.balthazar.android.core.model.library.LibraryBook;
import com.jaldevan.balthazar.android.core.model.library.LibraryItem;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager;
import com.jaldevan.balthazar.android.ui.core.SharingType;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;
import com.jaldevan.balthazar.android.utils.CalculationUtils;
import com.jaldevan.balthazar.android.utils.ContentUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class QuizResultsPresenter extends GetCategoryPresenter<QuizResultsMvp.IQuizResultsView> implements QuizResultsMvp.IQuizResultsPresenter {
    /**
     * Fixed link passed to displaySpecialShareButton with the challenge flag set to false, shown
     * when the score reaches MIN_SCORE_SHARING_PARENTS.
     */
    private static final String LINK_SHARE_PARENT_GOOD_SCHORE = "https://learning-app.example/";
    /**
     * Only scores strictly below this start the course-availability check; 49 does, 50 does not.
     */
    private static final float MAX_SCORE_DISPLAY_COURSE_BUTTON = 50f; // = 50%
    /**
     * Scores at or above this, such as 75 or 83, show the parent share button, provided the
     * discipline is known and not tagged ACTU.
     */
    private static final float MIN_SCORE_SHARING_PARENTS = 75f;     // = 75%

    private final RatingDialogManager ratingDialogManager;
    private final IAnalyticsManager analyticsManager;
    private final LocalNotificationsService localNotificationService;
    private final IStatsManager statsManager;
    /**
     * When true, doUpdateViews replaces the computed score with 83 before every later use of it.
     */
    private final boolean isScreenshotMode;
    private final ILoginDatasource loginDatasource;
    private final LibraryBookManager libraryBookManager;
    private final INomadPlusManager nomadPlusManager;
    /**
     * Set only in doUpdateViews, when the library manager returns a LibraryBook; the button that
     * leads to onMoreFromLibraryBookButtonClicked is displayed in that same branch.
     */
    private LibraryBook libraryBookAssociated;

    /**
     * Holds whichever async job started last; getResultsAsync and resetQuizAsync both overwrite
     * it, and their subscribers release it on completion or error.
     */
    private Subscription subscription;
    /**
     * The counters are written on the io thread in getResultsAsync and read on the main thread in
     * onNext, and later by the share handlers to rebuild the displayed score.
     */
    private int numberOfQuestionsCorrect;
    private int numberOfQuestionsIncorrect;
    private int numberOfQuestionTotal;
    /**
     * Only the saved-progression path adds to this; the temporary and annals paths leave it
     * unchanged.
     */
    private int numberOfExercicesFullyCorrect;
    private List<Progression> progressionList;
    /**
     * Set by shouldTrackFinishQuizResult and cleared after the first tracked result, so finish
     * analytics fire at most once per request.
     */
    private boolean trackResult;
    private boolean isAnnalsQuiz;
    private boolean isRandomQuiz;
    private boolean isAdventureQuiz;
    private TrainingType trainingType;
    /**
     * When non-null, getQuiz and resetQuizAsync target this quiz instead of looking up the
     * category's quiz children.
     */
    private Quiz annalsQuiz;
    /**
     * In random mode, null selects the random quiz screen and RESULT_QUIZ_OF_DAY sharing; a
     * category selects the perso screen and RESULT_QUIZ_CUSTOM sharing.
     */
    private Category randomQuizDisciplineCategory;
    /**
     * Filled by buildRetryOptions and read by resetQuizAsync only when INCORRECT_ANSWERS_ONLY is
     * chosen.
     */
    private List<String> incorrectQuestionIdsForRetry;
    private Category disciplineCategory;
    private boolean hasSecondaryQuiz;
    /**
     * Stays null unless an exam progression is found; only exams display it.
     */
    private Integer timeElapsed;
    /**
     * Fallback target for the special share button when the parent share conditions fail.
     */
    private String challengeWebLink;

    QuizResultsPresenter(IContentDatasource datasource,
                         RatingDialogManager ratingDialogManager,
                         IAnalyticsManager analyticsManager,
                         LocalNotificationsService localNotificationService,
                         IStatsManager statsManager,
                         ILoginDatasource loginDatasource,
                         LibraryBookManager libraryBookManager,
                         INomadPlusManager nomadPlusManager,
                         boolean isScreenshotMode) {
        super(datasource);
        this.ratingDialogManager = ratingDialogManager;
        this.analyticsManager = analyticsManager;
        this.localNotificationService = localNotificationService;
        this.statsManager = statsManager;
        this.isScreenshotMode = isScreenshotMode;
        this.loginDatasource = loginDatasource;
        this.libraryBookManager = libraryBookManager;
        this.nomadPlusManager = nomadPlusManager;
    }

    @Override
    protected void onCategoryLoaded(final Category parentCategory) {
        // Without a category there is nothing to show, so the toolbar title is not set either.
        if (parentCategory == null){
            return;
        }
        // Resolved before loading, because doUpdateViews reads it for the share, library and
        // notification decisions.
        this.disciplineCategory = contentDatasource.getParentDiscipline(parentCategory);
        // When progressions can't be saved, results come only from the temporary list; null means
        // it is not a custom random quiz.
        if (!FlavorUtils.canSaveProgressions()) {
            loadTemporaryResults(null);
        } else {
            getResultsAsync(parentCategory);
        }
        // The title is set right away, while saved results may still be loading in the background.
        if (view != null) {
            view.setToolbarTitle(parentCategory.title());
        }
    }

    private void getResultsAsync(Category parentCategory){
        // Runs the datasource reads on an io thread and delivers the list of progressions on the
        // main thread, where the view is updated.
        subscription = Observable
                .create(new Observable.OnSubscribe<List<CategoryContentProgression>>() {
                    @Override
                    public void call(Subscriber<? super List<CategoryContentProgression>> subscriber) {
                        // Asked first, so that if the callback answers within the call,
                        // challengeWebLink is already set when doUpdateViews reads it.
                        getChallengeWebLink(parentCategory);
                        List<CategoryContentProgression> categoryContentProgressionList = new ArrayList<>();
                        hasSecondaryQuiz = contentDatasource.hasSecondaryQuiz(parentCategory);
                        // With secondary quizzes the datasource returns one progression per quiz
                        // step, and every step is kept for the per-step scores.
                        if(hasSecondaryQuiz){
                            List<CategoryContentProgression> categoryContentProgression = contentDatasource.getQuizChildrenContentProgressionSeparated(parentCategory);
                            categoryContentProgressionList.addAll(categoryContentProgression);
                            for (CategoryContentProgression categoryProgression: categoryContentProgression){
                                // Only fully completed steps add to the combined counters; with
                                // steps completed 10 of 10 and 4 of 10, only the first step's
                                // numbers are counted.
                                if(categoryProgression != null && categoryProgression.numberOfContentCompleted() == categoryProgression.numberOfContentTotal()) {
                                    numberOfQuestionsCorrect += categoryProgression.numberOfContentCorrect();
                                    numberOfQuestionsIncorrect += categoryProgression.numberOfContentIncorrect();
                                    numberOfQuestionTotal += categoryProgression.numberOfContentTotal();
                                    numberOfExercicesFullyCorrect += categoryProgression.numberOfExercicesFullyCorrect();
                                }
                            }
                        } else {
                            CategoryContentProgression categoryContentProgression = contentDatasource.getQuizChildrenContentProgression(parentCategory);
                            numberOfQuestionTotal = categoryContentProgression.numberOfContentTotal();
                            numberOfQuestionsCorrect = categoryContentProgression.numberOfContentCorrect();
                            numberOfQuestionsIncorrect += categoryContentProgression.numberOfContentIncorrect();
                            numberOfExercicesFullyCorrect += categoryContentProgression.numberOfExercicesFullyCorrect();
                            // Exams also load the elapsed time, which doUpdateViews shows next to
                            // the score.
                            if(isExam()){
                                ExamProgression examProgression = contentDatasource.getExamProgression(QuizResultsPresenter.this.parentCategory);
                                if(examProgression != null) {
                                    timeElapsed = examProgression.timeElapsed();
                                }
                            }
                            categoryContentProgressionList.add(categoryContentProgression);
                        }
                        // A single emission followed by completion, so onNext runs once per load.
                        subscriber.onNext(categoryContentProgressionList);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CategoryContentProgression>>() {
                    @Override
                    public void onCompleted() {
                        QuizResultsPresenter.this.releaseSubscription();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only release the subscription, so the view keeps whatever it
                        // showed before.
                        QuizResultsPresenter.this.releaseSubscription();
                    }

                    @Override
                    public void onNext(List<CategoryContentProgression> categoryContentProgressionList) {
                        // The combined score is shown first; the per-step section below adds to it
                        // when there are several steps.
                        doUpdateViews();
                        // Only the secondary-quiz path can produce two or more entries; those hide
                        // the single reset button, because each step offers its own retry.
                        if(categoryContentProgressionList.size() > 1) {
                            List<Integer> scores = new ArrayList<>();
                            List<ContentType> contentTypes = new ArrayList<>();
                            for(CategoryContentProgression categoryProgression: categoryContentProgressionList){
                                // Steps with no content are skipped in both lists, so scores and
                                // contentTypes stay aligned index by index.
                                if(categoryProgression != null && categoryProgression.numberOfContentTotal() > 0) {
                                    scores.add(getScoreForSecondaryQuiz(categoryProgression));
                                    contentTypes.add(categoryProgression.getQuizType());
                                }
                            }
                            view.displayMultiQuizScore(scores, contentTypes, QuizResultsPresenter.this.parentCategory);
                            view.hideResetButton();
                        } else {
                            view.showResetButton();
                        }
                    }
                });
    }

    /**
     * Scans every quiz child of the category; when several carry a link, the last one found wins.
     */
    private void getChallengeWebLink(Category parentCategory) {
        contentDatasource.getCategoryQuizChildren(parentCategory, new ContentCallback<List<QuizContent>>() {
            @Override
            public void onContentRetrieved(List<QuizContent> quizContents) {
                if (quizContents != null) {
                    for (QuizContent quizContent : quizContents) {
                        // Only a CompleteQuiz with a non-null quiz and a non-empty link counts.
                        if ((quizContent instanceof CompleteQuiz) && ((CompleteQuiz) quizContent).quiz() != null &&
                                !TextUtils.isEmpty(((CompleteQuiz) quizContent).quiz().challengeWebLink())) {
                            challengeWebLink = ((CompleteQuiz) quizContent).quiz().challengeWebLink();
                        }
                    }
                }
            }
        }, null);
    }


    /**
     * Returns -1 when a step is unfinished: 7 of 10 completed gives -1, while 10 completed with 8
     * correct gives CalculationUtils.getScore(8, 10).
     */
    private int getScoreForSecondaryQuiz(CategoryContentProgression categoryProgression) {
        if(categoryProgression.numberOfContentCompleted() == categoryProgression.numberOfContentTotal()) {
            return CalculationUtils.getScore(categoryProgression.numberOfContentCorrect(), categoryProgression.numberOfContentTotal());
        } else {
            return -1;
        }
    }

    @Override
    public void releaseSubscription() {
        // The guard makes repeated calls harmless; the field is nulled only after an actual
        // unsubscribe.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void setTrainingType(TrainingType trainingType) {
        this.trainingType = trainingType;
    }

    @Override
    public void onRetryButtonClicked() {
        // Non-random quizzes open the retry dialog with step -1, which getContentTypeForQuiz maps
        // to EXERCISE; annals quizzes skip the reset analytics.
        if(parentCategory != null && !isRandomQuiz) {
            buildRetryOptions(-1);
            if(!isAnnalsQuiz) {
                Category openCategory = contentDatasource.getParentDiscipline(parentCategory);
                if (openCategory != null) {
                    AnalyticsUtils.trackResetQuizEvent(analyticsManager, openCategory, this.parentCategory);
                }
            }
        } else if(isRandomQuiz) {
            if (randomQuizDisciplineCategory != null) {
                view.launchQuizPersoScreen(randomQuizDisciplineCategory);
            } else {
                view.launchRandomQuizScreen();
            }
        }
    }

    /**
     * NORMAL is always offered, SHUFFLED only when the first quiz allows mixing, and
     * INCORRECT_ANSWERS_ONLY only when at least one incorrect question ID is found. For example, a
     * quiz without mixing and with 3 wrong answers gets NORMAL and INCORRECT_ANSWERS_ONLY.
     */
    private void buildRetryOptions(int quizStep) {
        // Cleared first so IDs left over from another step are never reused if the lookup below
        // fails.
        incorrectQuestionIdsForRetry = null;
        List<Quiz> quizzes = getQuiz(quizStep);
        List<QuizRetryMode> retryOptions = new ArrayList<>();
        retryOptions.add(QuizRetryMode.NORMAL);
        // If mix questions is enabled, add a shuffled mode
        if(quizzes != null && !quizzes.isEmpty() && quizzes.get(0) != null && quizzes.get(0).mixQuestionsAllowed()) {
            retryOptions.add(QuizRetryMode.SHUFFLED);
        }
        // Get incorrect questions ids
        incorrectQuestionIdsForRetry = ContentUtils.INSTANCE.getQuestionsIncorrectIds(contentDatasource, parentCategory, quizzes);
        if(incorrectQuestionIdsForRetry != null && !incorrectQuestionIdsForRetry.isEmpty()){
            retryOptions.add(QuizRetryMode.INCORRECT_ANSWERS_ONLY);
        }
        // The choice comes back through onRetryOptionSelected with the same quizStep.
        view.displayRetryOptionsDialog(retryOptions, quizStep);
    }

    /**
     * A stored annals quiz takes precedence over the step; otherwise the step picks which exercise
     * type to look up.
     */
    private List<Quiz> getQuiz(int quizStep) {
        ContentType contentType;
        if(annalsQuiz != null){
            return Collections.singletonList(annalsQuiz);
        } else {
            contentType = getContentTypeForQuiz(quizStep);
            return ContentUtils.INSTANCE.getQuizChildren(contentDatasource, parentCategory, contentType);
        }
    }

    @Override
    public void onShareButtonClicked() {
        SharingType sharingType;
        // The annals share sends raw counts, such as 13 and 20, rather than a percentage.
        if(isAnnalsQuiz && parentCategory != null && annalsQuiz != null) {
            sharingType = SharingType.RESULT_ANNALS_QUIZ;
            view.displayShareDialog(sharingType, annalsQuiz.id(), parentCategory.title() + " : " + annalsQuiz.title(), String.valueOf(numberOfQuestionsCorrect), String.valueOf(numberOfQuestionTotal));
            AnalyticsUtils.trackShareAnnalContentEvent(analyticsManager, contentDatasource, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.ANNAL_QUIZ_RESULT);
        } else {
            // Sharing type priority is random quiz first, then exam, then testing, and finally the
            // plain quiz.
            if (isRandomQuiz) {
                if (randomQuizDisciplineCategory != null) {
                    sharingType = SharingType.RESULT_QUIZ_CUSTOM;
                } else {
                    sharingType = SharingType.RESULT_QUIZ_OF_DAY;
                }
            } else if (TrainingType.EXAM.equals(trainingType)) {
                sharingType = SharingType.RESULT_EXAM;
            } else if(TrainingType.TESTING.equals(trainingType)) {
                sharingType = SharingType.RESULT_TESTING;
            } else {
                sharingType = SharingType.RESULT_QUIZ;
            }
            // Without a category, the dialog gets null id and title but still gets the score.
            if (parentCategory != null) {
                view.displayShareDialog(sharingType, parentCategory.id(), parentCategory.title(), FlavorUtils.getDisplayScore(CalculationUtils.getScore(numberOfQuestionsCorrect, numberOfQuestionTotal)));
            } else {
                view.displayShareDialog(sharingType, null, null, FlavorUtils.getDisplayScore(CalculationUtils.getScore(numberOfQuestionsCorrect, numberOfQuestionTotal)));
            }
            AnalyticsUtils.trackShareContentEvent(analyticsManager, contentDatasource, loginDatasource, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.QUIZ_RESULT);
        }
    }

    @Override
    public void onCloseToolbarButtonClicked() {
        view.finishScreen();
    }

    @Override
    public void shouldTrackFinishQuizResult() {
        trackResult = true;
    }

    @Override
    public void loadRandomQuizResults(Category randomQuizDisciplineCategory) {
        // Set before loading, so later retry and share calls take the random-quiz branches.
        isRandomQuiz = true;
        loadTemporaryResults(randomQuizDisciplineCategory);
    }

    /**
     * Counts only QuestionProgression entries and rounds the percentage: 7 correct of 9 gives
     * round(77.78) = 78, and an empty list gives 0. This path does not go through doUpdateViews,
     * so the incorrect count, share, library and course buttons are left untouched.
     */
    private void loadTemporaryResults(Category randomQuizDisciplineCategory) {
        view.showResetButton();
        this.randomQuizDisciplineCategory = randomQuizDisciplineCategory;
        progressionList = contentDatasource.getTemporaryQuestionProgressionList();
        numberOfQuestionsCorrect = 0;
        numberOfQuestionTotal = 0;
        for (int i = 0, n = progressionList.size(); i < n; i++) {
            final Progression progression = progressionList.get(i);
            if(progression instanceof QuestionProgression) {
                QuestionProgressionStatus questionProgressionStatus = ((QuestionProgression) progression).status();
                if (questionProgressionStatus != null && QuestionProgressionStatus.CORRECT == questionProgressionStatus) {
                    numberOfQuestionsCorrect++;
                }
                numberOfQuestionTotal++;
            }
        }
        int score = 0;
        if(numberOfQuestionTotal > 0) {
            score = Math.round(((float)numberOfQuestionsCorrect / numberOfQuestionTotal) * 100);
        }
        view.setCorrectAnswersPercentage(score);
        updateMention(score);
        // The temporary list is cleared once counted, so these results are computed from it a
        // single time.
        contentDatasource.clearTemporaryQuestionsProgression();
    }

    @Override
    public void onSecondaryQuizClicked(int quizStep, int previousScore) {
        AnalyticsUtils.trackClickSecondaryQuiz(analyticsManager, disciplineCategory);
        // The step is launched only if previousScore reaches the flavor minimum; otherwise the
        // lock popup gets quizStep-1, so its retry targets the step the user must improve.
        if(previousScore >= FlavorUtils.getMinScoreToUnlockSecondaryQuiz()){
            view.launchSecondaryQuizScreen(parentCategory, trainingType, getContentTypeForQuiz(quizStep));
        } else {
            view.showSecondaryQuizLocked((int) FlavorUtils.getMinScoreToUnlockSecondaryQuiz(), quizStep-1);
            AnalyticsUtils.trackPopinSecondaryQuizLocked(analyticsManager, disciplineCategory);
        }
    }

    @Override
    public void onRetryButtonClicked(int quizStep) {
        buildRetryOptions(quizStep);
    }

    @Override
    public void onRetryButtonToAccessSecondaryQuizClicked(int quizStepReachedBeforeLocked) {
        // The step passed here is the one the lock popup received, so the retry dialog is built
        // for that earlier step.
        AnalyticsUtils.trackPopinSecondaryQuizLockedRetry(analyticsManager, disciplineCategory);
        buildRetryOptions(quizStepReachedBeforeLocked);
    }

    @Override
    public void setIsAdventureQuiz(boolean isAdventureQuiz) {
        this.isAdventureQuiz = isAdventureQuiz;
    }

    /**
     * Maps steps 1 to 5 to their exercise types; any other value, including -1 and 0, falls back
     * to EXERCISE.
     */
    private ContentType getContentTypeForQuiz(int quizStep){
        ContentType contentType = ContentType.EXERCISE;
        switch (quizStep) {
            case 1:
                contentType = ContentType.EXERCISE;
                break;
            case 2:
                contentType = ContentType.SECONDARY_EXERCICE;
                break;
            case 3:
                contentType = ContentType.THIRD_EXERCICE;
                break;
            case 4:
                contentType = ContentType.FOURTH_EXERCICE;
                break;
            case 5:
                contentType = ContentType.FIFTH_EXERCICE;
                break;
        }
        return contentType;
    }

    @Override
    public void onNextButtonClicked() {
        view.finishScreen();
    }

    @Override
    public void onButtonSnapchatClicked() {
        AnalyticsUtils.trackSnapQuizEvent(this.analyticsManager, this.contentDatasource, this.loginDatasource, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.QUIZ_RESULT);
    }

    @Override
    public void onShareWebLinkButtonClicked(String link, boolean isChallenge) {
        if (view != null) {
            if (isChallenge) {
                view.doDisplayWebShareDialog(SharingType.QUIZ_WEB_LINK, link, parentCategory.title(), FlavorUtils.getDisplayScore(CalculationUtils.getScore(numberOfQuestionsCorrect, numberOfQuestionTotal)));
                AnalyticsUtils.trackShareActuQuizWithParents(analyticsManager, parentCategory);
            } else {
                view.doDisplayWebShareDialog(SharingType.QUIZ_PARENTS_GOOD_SCORE, link, parentCategory.title(), FlavorUtils.getDisplayScore(CalculationUtils.getScore(numberOfQuestionsCorrect, numberOfQuestionTotal)));
                AnalyticsUtils.trackShareResultsWithParentsEvent(analyticsManager, contentDatasource, loginDatasource, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.QUIZ_RESULT);
            }
        }
    }

    @Nullable
    @Override
    public Category getDiscipline() {
        return disciplineCategory;
    }

    @Override
    public void onRetryOptionSelected(QuizRetryMode quizRetryMode, int quizStep) {
        resetQuizAsync(quizRetryMode, quizStep);
    }

    /**
     * Shows a progress bar, then saves the retry mode and resets questions on an io thread before
     * relaunching the quiz on the main thread.
     */
    private void resetQuizAsync(QuizRetryMode quizRetryMode, int quizStep){
        view.displayProgressbar();
        subscription = Observable
                .create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        ContentType contentType = null;
                        // A step of 0 or below leaves contentType null for both the lookup and the
                        // reset, unlike getQuiz, which maps those steps to EXERCISE.
                        if(quizStep > 0) {
                            contentType  = getContentTypeForQuiz(quizStep);
                        }
                        // The annals quiz ID takes precedence; otherwise the first quiz child is
                        // used, and the ID stays null if there is none.
                        String quizId = annalsQuiz != null ? annalsQuiz.id() : null;
                        if(quizId == null) {
                            List<Quiz> quizzes = ContentUtils.INSTANCE.getQuizChildren(contentDatasource, parentCategory, contentType);
                            if(quizzes != null && !quizzes.isEmpty()) {
                                quizId = quizzes.get(0).id();
                            }
                        }
                        // The retry mode is saved before the reset, so the quiz screen launched
                        // afterwards can read it.
                        contentDatasource.saveQuizRetryMode(quizId, quizRetryMode);
                        // Incorrect-only mode passes the IDs collected by buildRetryOptions; every
                        // other mode, or missing IDs, passes an empty list.
                        if(QuizRetryMode.INCORRECT_ANSWERS_ONLY == quizRetryMode && incorrectQuestionIdsForRetry != null){
                            contentDatasource.resetQuestionsInContext(parentCategory, annalsQuiz,
                                    contentType, incorrectQuestionIdsForRetry);
                        } else {
                            contentDatasource.resetQuestionsInContext(parentCategory, annalsQuiz,
                                    contentType, Collections.<String>emptyList());
                        }

                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        QuizResultsPresenter.this.releaseSubscription();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors still go to onResetQuestionsCompleted, so the progress bar is
                        // hidden and the quiz is launched anyway.
                        QuizResultsPresenter.this.releaseSubscription();
                        onResetQuestionsCompleted(quizStep);
                    }

                    @Override
                    public void onNext(Boolean resetOK) {
                        onResetQuestionsCompleted(quizStep);
                    }
                });
    }

    private void updateProgressionViews() {
        numberOfQuestionsCorrect = 0;
        numberOfQuestionsIncorrect = 0;
        for (int i = 0, n = progressionList.size(); i < n; i++) {
            final Progression progression = progressionList.get(i);
            if(progression instanceof QuestionProgression) {
                QuestionProgressionStatus questionProgressionStatus = ((QuestionProgression) progression).status();
                if (questionProgressionStatus != null) {
                    switch (questionProgressionStatus) {
                        case CORRECT:
                            numberOfQuestionsCorrect++;
                            break;
                        case INCORRECT:
                            numberOfQuestionsIncorrect++;
                            break;
                    }
                }
            }
        }
        doUpdateViews();
    }

    /**
     * The order of steps matters: the exam incorrect count is fixed before the breakdown is built,
     * and the score is final before the mention, tracking and button thresholds use it.
     */
    private void doUpdateViews() {
        if(isExam()) {
            // Exams count every question not answered correctly as incorrect: 20 questions with 12
            // correct gives 8 incorrect, whatever was stored.
            numberOfQuestionsIncorrect = numberOfQuestionTotal - numberOfQuestionsCorrect;
        }
        CategoryWithIconContentProgression categoryWithIconContentProgression = CategoryWithIconContentProgression.create(
                CategoryWithIcon.create(this.parentCategory, null),
                numberOfQuestionsCorrect,
                numberOfQuestionsIncorrect,
                numberOfQuestionTotal,
                null,
                numberOfExercicesFullyCorrect);
        categoryWithIconContentProgression.setProgressionFinished(true);
        if(isExam() && timeElapsed != null){
            view.setTimeElapsedToScoreExtraView(this.timeElapsed);
            categoryWithIconContentProgression.setElapsedTime(this.timeElapsed);
        }
        float score = 0;
        // A zero total keeps the score at 0 instead of asking FlavorUtils to score an empty
        // progression.
        if(numberOfQuestionTotal > 0) {
            score = FlavorUtils.getScore(categoryWithIconContentProgression);
        }
        if(isScreenshotMode) {
            score = 83f;
        }
        view.setCorrectAnswersPercentage(score);
        // The mention uses the truncated score, so 74.9 is treated as 74.
        Quiz.QUIZ_MENTION quizMention = updateMention((int)score);
        if(trackResult) {
            if(!isAdventureQuiz) {
                AnalyticsUtils.trackFinishQuizResult(analyticsManager, parentCategory, (int) score);
            } else {
                AnalyticsUtils.trackFinishAdventureQuizResult(analyticsManager, (int) score);
            }
            trackResult = false;
        }
        // Adventure quizzes get the Next button for every mention except REPEAT_A_YEAR.
        if (isAdventureQuiz && (quizMention != Quiz.QUIZ_MENTION.REPEAT_A_YEAR)) {
            view.showNextButton();
        }
        // This flavor hides the percentage with -1 outside exams, after the mention and tracking
        // have already used the real score.
        if (FlavorUtils.isAppPuissanceAlpha() && !isExam()) {
            view.setCorrectAnswersPercentage(-1);
        }
        view.setAnswersDetails(categoryWithIconContentProgression);
        // The parent share takes precedence over the challenge link; a score of 80 in a non-ACTU
        // discipline shows the fixed link even when a challenge link exists.
        if(disciplineCategory != null && CategoryHighlighTag.ACTU != disciplineCategory.getHighlighTag() && (score >= MIN_SCORE_SHARING_PARENTS)) {
            view.displaySpecialShareButton(LINK_SHARE_PARENT_GOOD_SCHORE, false);
        } else if (!TextUtils.isEmpty(challengeWebLink)) {
            view.displaySpecialShareButton(challengeWebLink, true);
        }
        // The library button needs a book that is not force-synced, a purchasable plan and a
        // CULTURE or ACTU library type.
        if(!this.libraryBookManager.isInForceSyncedLibraryBook(disciplineCategory) && nomadPlusManager.isNomadPlusPurchasable()) {
            if (disciplineCategory != null && disciplineCategory.libraryType() != null && (disciplineCategory.libraryType() == CategoryLibraryType.CULTURE || disciplineCategory.libraryType() == CategoryLibraryType.ACTU)) {
                LibraryItem libraryBook = libraryBookManager.getLibraryBookForType(disciplineCategory.libraryType());
                if (libraryBook instanceof LibraryBook) {
                    libraryBookAssociated = (LibraryBook) libraryBook;
                    view.displayMoreFromLibraryBookButton(disciplineCategory.libraryType());
                }
            }
        }
        // Low scores ask whether the category has courses, and the course button appears only if
        // it does.
        if (parentCategory != null && (score < MAX_SCORE_DISPLAY_COURSE_BUTTON)) {
            this.contentDatasource.areCourseAndQuizAvailableInCategory(parentCategory, new ContentCallback<CourseAndQuizAvailabilityCategoryWrapper>() {
                @Override
                public void onContentRetrieved(CourseAndQuizAvailabilityCategoryWrapper courseAndQuizAvailabilityWrapper) {
                    if (courseAndQuizAvailabilityWrapper != null && courseAndQuizAvailabilityWrapper.hasCourses()) {
                        QuizResultsPresenter.this.view.displayButtonCourse();
                    }
                }
            });
        }
    }

    @Override
    public void loadAnnalQuizResults(Category category, Quiz quiz) {
        view.showResetButton();
        isAnnalsQuiz = true;
        this.parentCategory = category;
        this.annalsQuiz = quiz;
        if(category != null && quiz != null){
            CategoryContentProgression categoryContentProgression = contentDatasource.getQuizProgression(parentCategory, quiz);
            numberOfQuestionsCorrect = categoryContentProgression.numberOfContentCorrect();
            numberOfQuestionTotal = categoryContentProgression.numberOfContentTotal();
            int score = 0;
            score = Math.round(((float)numberOfQuestionsCorrect / numberOfQuestionTotal) * 100);
            view.setCorrectAnswersPercentage(score);
            updateMention(score);
        }
    }

    /**
     * Chooses a mention string for the score and returns the mention so doUpdateViews can check it
     * for adventure quizzes.
     */
    private Quiz.QUIZ_MENTION updateMention(int score) {
        Quiz.QUIZ_MENTION quizMention = FlavorUtils.getMention(score);
        int mentionRes;
        if(FlavorUtils.isAppCahier()) {
            switch (quizMention) {
                case PERFECT:
                    mentionRes = R.string.cahier_quizMention_80_100_percent;
                    break;
                case VERY_WELL:
                    mentionRes = R.string.cahier_quizMention_50_70_percent;
                    break;
                // Any mention other than PERFECT and VERY_WELL, including WELL, gets the lowest
                // string in this flavor.
                default:
                    mentionRes = R.string.cahier_quizMention_0_40_percent;
                    break;
            }
        } else {
            switch (quizMention) {
                case PERFECT:
                    mentionRes = R.string.quizMention_100_percent;
                    break;
                case WELL:
                    mentionRes = R.string.quizMention_60_80_percent;
                    break;
                case GOOD_ENOUGH:
                    mentionRes = R.string.quizMention_50_60_percent;
                    break;
                case RETAKE:
                    mentionRes = R.string.quizMention_25_50_percent;
                    break;
                case REPEAT_A_YEAR:
                    mentionRes = R.string.quizMention_0_25_percent;
                    break;
                // Mentions not listed here, such as VERY_WELL, get the 80 to 100 percent string.
                default:
                    mentionRes = R.string.quizMention_80_100_percent;
                    break;
            }
        }
        view.setMention(mentionRes);
        return quizMention;
    }

    /**
     * Annals quizzes relaunch their own quiz. Otherwise the reminder notification is updated
     * first, then step 0 or below opens the main quiz and positive steps open that secondary quiz.
     */
    private void onResetQuestionsCompleted(int quizStep) {
        if (view != null) {
            view.hideProgressbar();
            if (isAnnalsQuiz) {
                view.launchAnnalQuizScreen(annalsQuiz);
            } else {
                checkIsSecondLastQuizInDiscipline();
                if (quizStep<1) {
                    view.launchQuizScreen(parentCategory, trainingType);
                } else {
                    view.launchSecondaryQuizScreen(parentCategory, trainingType, getContentTypeForQuiz(quizStep));
                }
            }
        }
    }

    /**
     * Schedules a reminder for the quiz still missing in the discipline, or removes the reminder
     * when none is missing; annals and random quizzes skip this.
     */
    private void checkIsSecondLastQuizInDiscipline() {
        if (!isAnnalsQuiz && !isRandomQuiz && disciplineCategory != null) {
            QuizContent lastMissingQuiz = this.contentDatasource.getMissingQuizContent(disciplineCategory);
            if (lastMissingQuiz != null) {
                localNotificationService.scheduleLastQuizInFieldNotification(lastMissingQuiz.id(), disciplineCategory.title());
            } else {
                localNotificationService.removeLastQuizInDisiciplineNotFinishedNotification(disciplineCategory.title());
            }
        }
    }

    private boolean isExam(){
        // A null training type counts as not an exam.
        return TrainingType.EXAM.equals(trainingType);
    }

    @Override
    public void onMoreFromLibraryBookButtonClicked(CategoryLibraryType categoryLibraryType) {
        // Ignores the argument and shows the book stored by doUpdateViews.
        view.displayLibraryBook(libraryBookAssociated);
    }

    @Override
    public void onButtonRelatedCourseClicked() {
        // Without a category there is no course page to open, so the click is ignored.
        if(parentCategory != null){
            view.openCoursePage(parentCategory);
        }
    }
}
