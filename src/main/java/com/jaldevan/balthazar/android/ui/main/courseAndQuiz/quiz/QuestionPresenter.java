/*
 * Drives a single quiz question screen, from loading through answering. loadQuestion fetches the
 * quiz first when a quiz id is set, then the question. onGetQuestionCompleted tags each choice
 * with its real and display index, requests the question's media and loads its saved or temporary
 * progression. onGetProgressionForContentCompleted resolves the answered state, shuffles the
 * choices when the quiz allows it, converts stored real indexes to display positions and hands
 * everything to the view. A single-choice click or a multichoice validation both end in
 * onQuestionAnswered, which maps display positions back to real indexes, stores the progression,
 * refreshes the bottom buttons and may load an explanation ad. The ids, training type, question
 * index and total should be set before loadQuestion, because the loading, display and button logic
 * all read them.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import android.os.Handler;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.ads.AdLoaderCallback;
import com.jaldevan.balthazar.android.core.ads.AdsManager;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.core.ads.AdsUtils;
import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.QuestionChoice;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.media.MediaType;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.contentCallback.ProgressionForContentCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.ProgressionForContentCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.contentCallback.QuizCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.QuizCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;
import com.jaldevan.balthazar.android.utils.AppEventsManager;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.SponsorUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static com.jaldevan.balthazar.android.core.model.content.ContentChildType.SPONSOR;
import static com.jaldevan.balthazar.android.core.model.content.ContentType.DIMENSION_TEST;
import static com.jaldevan.balthazar.android.core.model.content.ContentType.DIMENSION_TEST_QUIZ;
import static com.jaldevan.balthazar.android.core.model.content.ContentType.VIDEO_RECORDER;
import static com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus.CORRECT;
import static com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus.INCORRECT;
import static com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus.UNANSWERED;

/**
 * Acts as the callback target for quiz and progression lookups. contentDatasource, view and
 * parentCategory come from GetCategoryPresenter, and view is null-checked in several places
 * because it can be absent when a result arrives.
 */
class QuestionPresenter extends GetCategoryPresenter<QuestionMvp.IView> implements QuestionMvp.IPresenter, QuizCallbackCaller, ProgressionForContentCallbackCaller {

    private final IAnalyticsManager analyticsManager;
    private final boolean isCheatModeEnabled;
    /**
     * One-based question position at which explanation ads can first appear; read once from the
     * app configuration.
     */
    private final int adStartIndex;
    private final AdsManager adsManager;
    private final AppEventsManager appEventsManager;
    private final SharedPreferencesUtils sharedPreferences;
    /**
     * Spacing between ad-eligible questions. The constructor overwrites the default of 4, and the
     * value must be non-zero because loadAdForExplanation uses it as a modulus.
     */
    private int adInterval = 4;
    private boolean isRandomQuiz = false;

    private Quiz quiz;
    private String quizId;
    private String questionId;
    private Question question;
    /**
     * Identifier for one appearance of the question on screen; null while the question is not
     * visible.
     */
    private String questionSessionId;
    private String parentCategoryId;
    private String parentSponsorInfoId;
    private TrainingType trainingType;
    /**
     * Number of questions in the current run, compared with indexQuestion to choose between the
     * next and end buttons.
     */
    private int totalNumberOfQuestion;
    /**
     * True while at least one choice is ticked in a multichoice question; it keeps the validate
     * button enabled when the buttons are refreshed.
     */
    private boolean multichoiceWithSelectedNodes;

    /**
     * Null until a progression has been resolved; set to ANSWERED as soon as an answer is
     * recorded.
     */
    private QuestionState questionState;
    private int indexQuestion;

    /**
     * Mirrors whether audioMedia is set, so stopAudioMedia only asks the view to stop when there
     * is something playing.
     */
    private boolean hasAudio;
    private MediaWithFile audioMedia;

    /**
     * Both ad settings come from the datasource's app configuration, so they are fixed for the
     * presenter's lifetime.
     */
    QuestionPresenter(IContentDatasource contentDataSource, IAnalyticsManager analyticsManager, AdsManager adsManager,
                      boolean isCheatModeEnabled, SharedPreferencesUtils sharedPreferences, AppEventsManager appEventsManager) {
        super(contentDataSource);
        this.analyticsManager = analyticsManager;
        this.isCheatModeEnabled = isCheatModeEnabled;
        this.adsManager = adsManager;
        this.sharedPreferences = sharedPreferences;
        this.appEventsManager = appEventsManager;
        this.adInterval = AdsUtils.getAdQuizBannerInterval(contentDataSource.getAppConfigurations());
        this.adStartIndex = AdsUtils.getAdQuizBannerStartIndex(contentDataSource.getAppConfigurations());
    }

    @Override
    public void loadCategory(String categoryId) {
        super.loadCategory(categoryId);
        this.parentCategoryId = categoryId;
    }

    /**
     * Until this runs, parentCategory may be null; setExerciceDetails and
     * isQuizWithoutCorrectStatus test for that before reading it.
     */
    @Override
    protected void onCategoryLoaded(Category category) {
        this.parentCategory = category;
    }

    @Override
    public void setQuizId(String quizId) {
        // Drops any cached quiz so a later lookup cannot pair the new id with the previous quiz.
        this.quiz = null;
        this.quizId = quizId;
    }

    @Override
    public void setQuestionId(String questionId) {
        // Clears the cached question so code that runs before the new one loads does not use the
        // previous question.
        this.question = null;
        this.questionId = questionId;
    }

    @Override
    public void setTrainingType(TrainingType trainingType) {
        this.trainingType = trainingType;
    }

    @Override
    public void loadQuestion() {
        // The sound button stays hidden until onGetMediaCompleted finds an audio media.
        view.setQuestionQuizSoundButtonVisible(false);
        // Without a quiz id the question is fetched directly; with one, onGetQuizCompleted
        // requests the question afterwards, so the quiz's shuffle setting is known before the
        // choices are displayed.
        if (TextUtils.isEmpty(quizId)) {
            contentDatasource.getQuestion(questionId, new QuestionCallback(this));
        } else {
            contentDatasource.getQuiz(quizId, new QuizCallback(this));
        }
    }

    /**
     * For multichoice questions a click only toggles the bottom button, and the answer is judged
     * later in onChoiceSelected. For single-choice questions the click is the answer. choiceIndex
     * is a display position in the current, possibly shuffled, choice list.
     */
    @Override
    public void onChoiceClicked(int choiceIndex, int nbSelectedChoices) {
        boolean isQuestionExam = isExam();
        if (question.isMultichoice()) {
            if (nbSelectedChoices > 0) {
                multichoiceWithSelectedNodes = true;
                view.enableBottomButton();
            } else {
                view.disableBottomButton();
                multichoiceWithSelectedNodes = false;
            }
        } else {
            List<QuestionChoice> choices = question.choiceList();
            int nbChoices = choices.size();
            // Out-of-range indexes are ignored, so nothing is recorded for them.
            if (choiceIndex >= 0 && choiceIndex < nbChoices) {
                QuestionChoice choice = choices.get(choiceIndex);
                boolean isChoiceR = choice.isRight();
                List<Integer> selectedIndexes = new ArrayList<>();
                selectedIndexes.add(choiceIndex);
                List<Integer> correctAnswersIndexes = new ArrayList<>();
                // The loop stops at the first right choice, so single-choice questions highlight
                // at most one right answer, at its current display position.
                for (int i = 0; i < nbChoices; i++) {
                    QuestionChoice qChoice = choices.get(i);
                    if (qChoice.isRight()) {
                        correctAnswersIndexes.add(i);
                        break;
                    }
                }
                if (shouldDisplayAnswer()) {
                    view.highlightRightAnswer(correctAnswersIndexes, selectedIndexes);
                }
                List<Integer> selectedIndexesList = new ArrayList<>(1);
                selectedIndexesList.add(choiceIndex);
                onQuestionAnswered(isChoiceR, selectedIndexesList);
            }
        }
    }


    /**
     * Judges a multichoice answer from the display positions the view reports. getRightChoicesList
     * reads the already shuffled list, so both sides use display positions.
     */
    @Override
    public void onChoiceSelected(List<Integer> answersIndexes) {

        List<Integer> correctAnswersIndexes = getRightChoicesList(question);

        // List equality depends on order and the right list is ascending, so the selection is
        // sorted in place first. For example, a selection of [3, 1] becomes [1, 3] and matches
        // right answers [1, 3].
        Collections.sort(answersIndexes);
        boolean isGoodAnswer = answersIndexes.equals(correctAnswersIndexes);

        if (shouldDisplayAnswer()) {
            view.highlightRightAnswer(correctAnswersIndexes, answersIndexes);
        }

        onQuestionAnswered(isGoodAnswer, answersIndexes);
    }

    @Override
    public void onValidateButtonClicked() {
        // While a multichoice question is unanswered the bottom button acts as validate; once it
        // is answered, or for single choice, it moves on.
        if (question.isMultichoice() && QuestionState.UNANSWERED.equals(questionState)) {
            // get selected indexes
            view.getSelectedIndexes();
        } else {
            // Audio is stopped before leaving the question so it does not keep playing over the
            // next one.
            stopAudioMedia();
            view.displayNextQuestion();
        }
    }

    @Override
    public void onEndExamButtonClicked() {
        view.validateExam();
    }

    @Override
    public void setParentSponsorInfo(String parentSponsorInfoId) {
        this.parentSponsorInfoId = parentSponsorInfoId;
    }

    @Override
    public void onNextButtonClicked() {
        stopAudioMedia();
        view.displayNextQuestion();
    }

    @Override
    public void setIsRandomQuizQuestion(boolean isRandomQ) {
        this.isRandomQuiz = isRandomQ;
    }

    @Override
    public void onShowQuizWordingButtonClicked() {
        stopAudioMedia();
        view.displayQuizWordingDialog(this.quiz);
    }

    /**
     * Recomputes the bottom buttons from exam mode, questionState and the question's position in
     * the run. The method is called right after an answer is recorded, so its result depends on
     * questionState already being ANSWERED.
     */
    @Override
    public void refreshBottomButton() {
        if (view == null) return;

        // Exam mode shows the next and end-exam buttons whether or not the question is answered,
        // and multichoice questions also get a validate button that stays disabled until something
        // is selected.
        if (isExam()) {
            if (question != null && question.isMultichoice()) {
                view.displayValidateQuestionButton();
                if (!multichoiceWithSelectedNodes)
                    view.disableBottomButton();
            }
            // The last question has indexQuestion equal to total minus one. For example, index 4
            // of 5 hides next in exam mode and shows the end button otherwise.
            if (indexQuestion < totalNumberOfQuestion - 1) {
                view.displayNextButton();
            } else {
                view.hideNextButton();
            }
            view.displayValidateExamButton();
        } else {
            if (QuestionState.ANSWERED.equals(questionState)) {
                if (indexQuestion < totalNumberOfQuestion - 1) {
                    view.displayNextButton();
                } else {
                    view.displayEndQuizButton(shouldDisplayAnswer());
                }
                if (shouldDisplayAnswer()) {
                    view.displayExplanationButton();
                    view.hideValidateButon();
                }
            } else {
                // An unanswered single-choice question needs no button, because tapping a choice
                // answers it.
                if (question != null && question.isMultichoice()) {
                    view.displayValidateQuestionButton();
                    if (!multichoiceWithSelectedNodes)
                        view.disableBottomButton();
                } else {
                    view.hideBottomButton();
                }
            }
        }
    }

    @Override
    public void setQuestionIndex(int index) {
        this.indexQuestion = index;
    }

    @Override
    public void setTotalNumberOfQuestion(int count) {
        this.totalNumberOfQuestion = count;
    }

    @Override
    public void questionAppeared() {
        // Repeated calls while the question is visible keep the same id; only questionDisappeared
        // resets it, so the next appearance gets a fresh one.
        if (questionSessionId == null) {
            questionSessionId = UUID.randomUUID().toString();
        }
    }

    @Override
    public void questionDisappeared() {
        stopAudioMedia();
        questionSessionId = null;
    }


    /**
     * Returns ascending positions of right choices in the question's current list. Before
     * shuffleAnswersIfAllowed runs these equal real indexes; after it they are display positions.
     */
    private List<Integer> getRightChoicesList(Question question) {
        List<Integer> answersIndexes = new ArrayList<>();
        List<QuestionChoice> choices = question.choiceList();
        int nbChoices = question.choiceList().size();
        for (int i = 0; i < nbChoices; i++) {
            QuestionChoice choice = choices.get(i);
            if (choice.isRight()) {
                answersIndexes.add(i);
            }
        }
        return answersIndexes;
    }

    @Override
    public void onGetQuizCompleted(Quiz quiz) {
        this.quiz = quiz;
        // A null quiz still goes on to load the question; only the wording button is skipped, and
        // it is also skipped for dimension test quizzes.
        if (quiz != null && !quiz.isOfContentType(ContentType.DIMENSION_TEST_QUIZ)) {
            view.displayQuizWordingButton();
        }
        contentDatasource.getQuestion(questionId, new QuestionCallback(this));
        setExerciceDetails(quiz);
    }

    /**
     * Shows which quiz this is among the QUIZ children of the parent category, and which question
     * this is among the QUESTION children of the quiz. Other child types are skipped and do not
     * count. For example, children [course, quiz A, quiz B] with quiz B give position 2 of 2.
     */
    private void setExerciceDetails(Quiz quiz) {
        if (isExercicesCountEnabled()) {
            int i = 0;
            if (quiz != null) {
                // get quiz position in parent category and the total quizzes number
                int quizIndex = -1;
                int totalQuestions = 0;
                if (parentCategory != null && parentCategory.childList() != null) {
                    for (ContentChild child : parentCategory.childList()) {
                        if (ContentChildType.QUIZ == child.type()) {
                            if (child.id() != null && child.id().equalsIgnoreCase(quiz.id())) {
                                quizIndex = i;
                            }
                            i++;
                        }
                    }
                }
                // Nothing is shown when the category is not loaded yet or does not list this quiz.
                if (quizIndex >= 0) {
                    view.displayExerciceIndex(quizIndex + 1, i);
                }

                // get quiz total questions number
                if (quiz.questionList() != null) {
                    i = 0;
                    int questionIndex = 0;
                    for (ContentChild child : quiz.questionList()) {
                        if (ContentChildType.QUESTION == child.type()) {
                            if (child.id() != null && child.id().equalsIgnoreCase(questionId)) {
                                questionIndex = i;
                            }
                            i++;
                        }
                    }
                    totalQuestions = i;
                    // The position is only shown when the quiz has at least one question child.
                    if (questionIndex >= 0 && totalQuestions > 0) {
                        view.displayPositionInExercice(questionIndex + 1, totalQuestions);
                    }
                }
            }
        }
    }

    /**
     * Records an answer given by display positions. It locks the question where needed, updates
     * the buttons and view, persists the status against real indexes, and auto-advances when no
     * feedback is shown.
     */
    private void onQuestionAnswered(boolean isGoodAnswer, List<Integer> answers) {

        if (shouldDisplayAnswer()) {
            //Load Ad for question explanation
            loadAdForExplanation(indexQuestion, true);
            // display answer (wrong or right) and explanation
            view.displayAnswer(isGoodAnswer);
            view.disableTouchOnQuestion();
        }
        // In exam mode the answer stays editable except for this app flavor, where it is locked
        // like in practice mode.
        if (isExam() && FlavorUtils.isAppPuissanceAlpha()) {
            view.disableTouchOnQuestion();
        }
        // Must be set before refreshBottomButton, which picks the answered layout from this state.
        questionState = QuestionState.ANSWERED;
        refreshBottomButton();

        view.onQuestionAnswered(question, shouldDisplayAnswer());

        QuestionProgressionStatus questionProgressionStatus = null;
        // Dimension tests and video-recorder content keep a null status;
        // onGetProgressionForContentCompleted later treats an answered question with a null status
        // as correct.
        if (!isQuizWithoutCorrectStatus()) {
            questionProgressionStatus = isGoodAnswer ? CORRECT : INCORRECT;
        }
        ///// MAP display index into real index
        final List<Integer> realIndexesAnswers = new ArrayList<>();
        // Progressions store real indexes so that a different shuffle on the next visit still maps
        // them correctly. For example, if display 0 shows the choice loaded at position 2, the
        // answer is saved as 2.
        for (Integer displayIndex : answers) {
            int realIndex = findOriginalChoicePositionBeforeShuffle(displayIndex);
            realIndexesAnswers.add(realIndex);
        }

        // The store chosen here matches the one onGetQuestionCompleted reads from. Random quizzes,
        // flavors that cannot save, and sponsor content with visible answers use temporary state;
        // other sponsor content is saved under a SPONSOR child, and everything else under the
        // parent category.
        if (isRandomQuiz || !FlavorUtils.canSaveProgressions()) {
            contentDatasource.setNewTemporaryQuestionState(question, questionProgressionStatus, realIndexesAnswers);
        } else if (parentSponsorInfoId != null) {
            if (shouldDisplayAnswer()) {
                contentDatasource.setNewTemporaryQuestionState(question, questionProgressionStatus, realIndexesAnswers);
            } else {
                final ContentChild child = ContentChild.create(parentSponsorInfoId, SPONSOR);
                contentDatasource.setNewQuestionState(question, child, questionProgressionStatus, realIndexesAnswers, quiz);
            }
        } else {
            contentDatasource.setNewQuestionState(question, parentCategory, questionProgressionStatus, realIndexesAnswers, quiz);
        }
        //If the answer is not displayed: go to next question after a short delay
        if (!shouldDisplayAnswer()) {
            // With no answer feedback the screen advances after 600 ms; the view is checked inside
            // the runnable because the delay can outlive it.
            new Handler().postDelayed(() -> {
                if (view != null) {
                    view.jumpToNextQuestion();
                }
            }, 600);
        }
    }

    /**
     * A null result loads nothing, and the exercise-count block below is skipped as well.
     */
    public void onGetQuestionCompleted(Question question) {
        if (question != null) {
            this.question = question;
            int i = 0;
            List<QuestionChoice> choices = question.choiceList();
            for (QuestionChoice choice : choices) {
                // Both indexes start as the loaded order; only a later shuffle changes
                // displayIndex, so realIndex keeps the original position.
                choice.setRealIndex(i);    // set the real index when the choices are loaded
                choice.setDisplayIndex(i);
                i++;
            }

            // Media is fetched separately and arrives through MediaCallback, which sets up the
            // audio button.
            contentDatasource.getMedia(question, new MediaCallback(this));

            if (isRandomQuiz || !FlavorUtils.canSaveProgressions()) {
                // random quiz or progressions not saved => use the temporary progression
                onGetProgressionForContentCompleted(contentDatasource.getTemporaryQuestionProgression(question));
            } else {
                // load question progression (i.e. was the question answered ? if yes get the right choices index)
                if (parentSponsorInfoId != null) {
                    // Sponsor content that shows answers reads temporary progression, matching
                    // where onQuestionAnswered writes it.
                    if (shouldDisplayAnswer()) {
                        QuestionProgression questionProgression = contentDatasource.getTemporaryQuestionProgression(question);
                        onGetProgressionForContentCompleted(questionProgression);
                    } else {
                        contentDatasource.getQuestionProgression(question, parentSponsorInfoId, quiz, new ProgressionForContentCallback(this));
                    }
                } else {
                    contentDatasource.getQuestionProgression(question, parentCategory, quiz, new ProgressionForContentCallback(this));
                }
            }
        }

        // When opened without a quiz id, the quiz is looked up synchronously from the question's
        // own quiz id. This also sets quizId, so a later loadQuestion takes the getQuiz path.
        if (isExercicesCountEnabled() && TextUtils.isEmpty(quizId)) {
            // Get quiz nb questions and index of the current question
            if (question != null) {
                quizId = question.quizzId();
                if (quizId != null) {
                    this.quiz = contentDatasource.getQuiz(quizId);
                    if (quiz != null) {
                        setExerciceDetails(quiz);
                    }
                }
            }
        }
    }

    private boolean isExercicesCountEnabled() {
        return FlavorUtils.isAppTestsConcours() || FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppPasserelle();
    }

    /**
     * Turns a stored progression into what the screen needs. A missing or unanswered progression
     * becomes UNANSWERED, and an answered one without a status becomes CORRECT. Previous answers
     * are then converted from real indexes to display positions for the view.
     */
    @Override
    public void onGetProgressionForContentCompleted(Progression progression) {
        QuestionProgressionStatus questionProgressionStatus = null;
        List<Integer> userAnswersIndex = null;
        if (progression instanceof QuestionProgression) {
            QuestionProgression questionProgression = (QuestionProgression) progression;
            questionProgressionStatus = questionProgression.status();
            userAnswersIndex = questionProgression.questionsAnsweredIndexes();
        }
        if (progression == null || !((QuestionProgression) progression).isAnswered()) {
            questionProgressionStatus = UNANSWERED;
        } else if (questionProgressionStatus == null && ((QuestionProgression) progression).isAnswered()) {
            // an answered question without status is treated as correct
            questionProgressionStatus = CORRECT;
        }

        if (UNANSWERED.equals(questionProgressionStatus)) {
            questionState = QuestionState.UNANSWERED;
        } else {
            questionState = QuestionState.ANSWERED;
        }

        final boolean isQuestionExam = isExam();
        final boolean displayAnswer = shouldDisplayAnswer();

        // When answers are not displayed, the user's answers take the place of the right answers
        final List<Integer> rightanswerIndexes;
        // getRightChoicesList runs before the shuffle here, so the positions it returns are still
        // real indexes, ready for the mapping below.
        if (!shouldDisplayAnswer()) {
            rightanswerIndexes = userAnswersIndex;
            userAnswersIndex = new ArrayList<>();
        } else {
            rightanswerIndexes = getRightChoicesList(question);
        }

        // Runs on every progression load, so the order can change each time the question is
        // displayed. It must come after real indexes are gathered and before they are mapped.
        shuffleAnswersIfAllowed();

        ///// MAP real index into display index
        final List<Integer> displayedRightAnswersIndexes = new ArrayList<>();
        final List<Integer> displayedUserAnswersIndexes = new ArrayList<>();
        if (rightanswerIndexes != null) {
            // For example, if real choice 2 was shuffled to display 0, the view receives 0.
            for (Integer realIndex : rightanswerIndexes) {
                int displayIndex = findNewChoicePositionAfterShuffle(realIndex);
                displayedRightAnswersIndexes.add(displayIndex);
            }
        }
        if (userAnswersIndex != null) {
            for (Integer realAnswer : userAnswersIndex) {
                int displayIndex = findNewChoicePositionAfterShuffle(realAnswer);
                displayedUserAnswersIndexes.add(displayIndex);
            }
        }

        view.displayQuestion(question, displayedRightAnswersIndexes, questionProgressionStatus, displayedUserAnswersIndexes, displayAnswer, isQuestionExam);
        if (isExam()) {
            view.displayExamMode();

            // Reopening an already answered exam question in this flavor keeps it locked, matching
            // the lock applied when it was answered.
            if (FlavorUtils.isAppPuissanceAlpha() && questionState == QuestionState.ANSWERED) {
                view.disableTouchOnQuestion();
            }
        }

        //Notify view for cheat mode
        if (isCheatModeEnabled) {
            // Called after the shuffle, so these are current display positions shifted to be
            // 1-based. For example, a right choice shown third is reported as 3.
            List<Integer> displayedRightIndexes = new ArrayList<>();
            List<Integer> realRightIndexes = getRightChoicesList(question);

            if (realRightIndexes != null) {
                for (Integer realIndex : realRightIndexes) {
                    displayedRightIndexes.add(realIndex + 1);
                }
            }
            view.displayRightAnwsers(displayedRightIndexes);
        }
    }

    /**
     * Choices are shuffled only when a quiz is known and allows mixing, so a question opened
     * without a quiz keeps its loaded order. The question is rebuilt around a reordered list of
     * the same choice objects, so realIndex survives and only displayIndex is rewritten to the new
     * positions.
     */
    private void shuffleAnswersIfAllowed() {
        //Shuffle choices
        if (quiz != null && quiz.mixAnswersAllowed() && question != null) {
            List<QuestionChoice> choicesToShuffle = new ArrayList<>(question.choiceList());
            Collections.shuffle(choicesToShuffle);
            question = Question.create(question.id(), question.name(), question.title(), question.content(), question.explanation(), question.value(), question.difficulty(),
                    choicesToShuffle, question.isMultichoice(), question.quizzId(), question.indexInQuiz(), question.mediaList(), question.linkedParentsList(), question.IRTCoeffs());
            for (int i = 0; i < question.choiceList().size(); i++) {
                QuestionChoice choice = question.choiceList().get(i);
                choice.setDisplayIndex(i);
            }
        }
    }

    /**
     * Falls back to the input when no question is loaded or no choice matches, which is the
     * identity mapping for an unshuffled list.
     */
    private int findNewChoicePositionAfterShuffle(int realIndex) {
        if (question != null && question.choiceList() != null) {
            for (QuestionChoice choice : question.choiceList()) {
                if (choice.getRealIndex() == realIndex) {
                    return choice.getDisplayIndex();
                }
            }
        }
        return realIndex;
    }

    /**
     * Inverse of findNewChoicePositionAfterShuffle, with the same identity fallback.
     */
    private int findOriginalChoicePositionBeforeShuffle(int displayIndex) {
        if (question != null && question.choiceList() != null) {
            for (QuestionChoice choice : question.choiceList()) {
                if (choice.getDisplayIndex() == displayIndex) {
                    return choice.getRealIndex();
                }
            }
        }
        return displayIndex;
    }

    private boolean isExam() {
        return trainingType != null && TrainingType.EXAM.equals(trainingType);
    }

    /**
     * && binds tighter than ||, so this is true when the parent category is a dimension test or
     * video recorder, or when the quiz itself is a dimension test quiz.
     */
    private boolean isQuizWithoutCorrectStatus() {
        return parentCategory != null && (DIMENSION_TEST == parentCategory.contentType()
                || VIDEO_RECORDER == parentCategory.contentType()) || quiz != null && DIMENSION_TEST_QUIZ == quiz.contentType();
    }

    /**
     * Feedback, explanations and answer highlighting are shown only in practice mode on content
     * that has right answers.
     */
    private boolean shouldDisplayAnswer() {
        return !isQuizWithoutCorrectStatus() && !isExam();
    }

    /**
     * Keeps hasAudio in step with audioMedia and updates the sound button; the view is only
     * updated when it is present.
     */
    private void refreshQuestionQuizAudio() {
        if (audioMedia == null) {
            hasAudio = false;
        } else {
            hasAudio = true;
            if (view != null) {
                view.setAudioMedia(audioMedia);
            }
        }

        if (view != null) {
            view.setQuestionQuizSoundButtonVisible(hasAudio);
        }
    }

    /**
     * Clears any previous audio first so a question without audio hides the button. The first
     * AUDIO media in the list is used and the rest are ignored.
     */
    public void onGetMediaCompleted(List<MediaWithFile> mediaList) {
        audioMedia = null;
        refreshQuestionQuizAudio();
        if (view != null) {
            view.setQuestionQuizSoundButtonVisible(false);
        }
        // check if question has an audio media
        for (MediaWithFile mediaWithFile : mediaList) {
            if (MediaType.AUDIO == mediaWithFile.media().typeName()) {
                audioMedia = mediaWithFile;
                refreshQuestionQuizAudio();
                break;
            }
        }
    }

    /**
     * Stops playback only when this question had audio.
     */
    private void stopAudioMedia() {
        if (hasAudio) {
            view.stopAudioMedia();
        }
    }


    //-----------------------------------------------------------------------------------------
    // [ADS]
    //-----------------------------------------------------------------------------------------

    private void loadAdForExplanation(int position, boolean displayNow) {

        // Get parent Category
        Category category = question.getParentCategory();
        // Falls back to the presenter's parent category when the question does not carry its own.
        if (category == null) {
            category = parentCategory;
        }

        // No ad is shown when ads are off, in sponsor content, or when the category belongs to an
        // app other than the stored app id.
        if (!FlavorUtils.isAdsEnabled()
                || parentSponsorInfoId != null
                || (category != null
                && category.appId() != null
                && !category.appId().equalsIgnoreCase(sharedPreferences.getAdamAppId()))) {
            return;
        }

        // indexQuestion + 1 is the 1-based position. With a start of 3 and an interval of 4, ads
        // are eligible on questions 3, 7, 11 and so on.
        if (indexQuestion + 1 < adStartIndex) return;

        if ((indexQuestion + 1 - adStartIndex) % adInterval != 0) {
            return;
        }

        adsManager.loadAdsForList(AdsType.QUIZ_QUESTION_BANNER, false, new AdLoaderCallback() {
            @Override
            public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
                // isAdAlreadyDisplayed always returns false, so only displayNow decides. The 400
                // ms delay lets the answer display run first, and the view is rechecked when the
                // delay ends.
                if (!isAdAlreadyDisplayed(ad) && displayNow) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.displayAdImage(ad, position);
                            }
                        }
                    }, 400);
                }
            }

            // A failed load leaves the explanation without an ad.
            @Override
            public void onAdFailedToLoad() {
            }
        });
    }

    @SuppressWarnings("UnusedParameters")
    private boolean isAdAlreadyDisplayed(NativeCustomTemplateAd ad) {
        return false;
    }

    /**
     * Sends the sponsor redirect and records the click as an app event tagged with the quiz banner
     * type.
     */
    @Override
    public void onAdClicked(NativeCustomTemplateAd ad) {
        SponsorUtils.onSponsorRedirect(analyticsManager, contentDatasource, ad, view, AdsType.QUIZ_QUESTION_BANNER.analyticsValue());
        appEventsManager.trackAppEvent(appEventsManager.createAdClickedAppEvent(ad, AdsType.QUIZ_QUESTION_BANNER));
    }

    /**
     * Unlike setQuizId, this leaves quizId and the cached question untouched.
     */
    @Override
    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }

    /**
     * The impression and display events are recorded only once the ad image has loaded, not when
     * the ad was fetched.
     */
    @Override
    public void onAdImageLoaded(NativeCustomTemplateAd ad) {
        AnalyticsUtils.trackAdDisplayedEvent(analyticsManager, contentDatasource, AdsType.QUIZ_QUESTION_BANNER.analyticsValue(), SponsorUtils.getSponsorInfoId(ad));
        ad.recordImpression();
        appEventsManager.trackAppEvent(appEventsManager.createAdDisplayedAppEvent(ad, AdsType.QUIZ_QUESTION_BANNER));
    }

    @Override
    public String getQuestionSessionId() {
        return questionSessionId;
    }

    /**
     * Holds the presenter weakly so a pending lookup does not keep it alive; if it has been
     * collected, the result is dropped.
     */
    private static class QuestionCallback implements ContentCallback<Question> {

        private final WeakReference<QuestionPresenter> callerWeak;

        public QuestionCallback(QuestionPresenter caller) {
            this.callerWeak = new WeakReference<>(caller);
        }

        @Override
        public void onContentRetrieved(Question question) {
            QuestionPresenter caller = callerWeak.get();
            if (caller != null) {
                caller.onGetQuestionCompleted(question);
            }
        }
    }

    /**
     * Same weak-reference pattern as QuestionCallback, delivering the media list to
     * onGetMediaCompleted.
     */
    private static class MediaCallback implements ContentCallback<List<MediaWithFile>> {

        private final WeakReference<QuestionPresenter> callerWeak;

        public MediaCallback(QuestionPresenter caller) {
            this.callerWeak = new WeakReference<>(caller);
        }

        @Override
        public void onContentRetrieved(List<MediaWithFile> mediaList) {
            QuestionPresenter caller = callerWeak.get();
            if (caller != null) {
                caller.onGetMediaCompleted(mediaList);
            }
        }
    }
}
