/*
 * Shows one quiz question on a flippable card built from three web views (wording, choices,
 * explanation), with bottom buttons, progress counters, an optional audio player, an exam timer
 * and an ad image that slides in. Its arguments bundle is read in onCreate and handed to the
 * presenter in onViewCreated, before loadQuestion. The presenter then drives the screen through
 * the IView methods. The web view listeners send choice events back to the presenter and report
 * when pages finish loading. Wording and choices stay hidden until both pages have loaded. Swiping
 * and navigation are coordinated with whichever parent fragment or activity implements
 * QuestionFragmentActivity.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.BaseApplication;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.AdsUtils;
import com.jaldevan.balthazar.android.core.cloudinary.CloudinaryCropType;
import com.jaldevan.balthazar.android.core.cloudinary.CloudinaryFormat;
import com.jaldevan.balthazar.android.core.cloudinary.CloudinaryManager;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.BaseMvpFragment;
import com.jaldevan.balthazar.android.ui.core.views.AudioMediaPlayerView;
import com.jaldevan.balthazar.android.ui.core.views.CircularProgressBar;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarQuestionWebViewClient;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity;
import com.jaldevan.balthazar.android.utils.AnimateUtils;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.FormatUtils;
import com.jaldevan.balthazar.android.utils.IntentUtils;
import com.jaldevan.balthazar.android.utils.MediaPlayerManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * MVP view for one question; createPresenter supplies the presenter, and the base class is assumed
 * to store it in the presenter field used throughout.
 */
public class QuestionFragment extends BaseMvpFragment<QuestionMvp.IPresenter> implements QuestionMvp.IView, QuestionItemFragment {

    /**
     * Public argument key under which the Quiz parcelable is stored, even when the quiz is null.
     */
    public static final String EXTRA_QUIZ = "EXTRA_QUIZ";

    /**
     * Keys are prefixed with the full class name so they cannot clash with other entries placed in
     * the same arguments bundle.
     */
    private static final String CATEGORY_ID_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.categoryId";
    private static final String QUIZ_ID_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.quizId";
    private static final String QUESTION_ID_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.questionId";
    private static final String QUESTION_INDEX_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.indexQuestion";
    private static final String QUESTION_TOTAL_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.totalQuestions";
    private static final String RANDOM_QUESTIONS_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.isRandomQuestions";
    private static final String TRAINING_TYPE_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.trainingType";
    private static final String ADVENTURE_QUESTIONS_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.isAdventureMode";
    private static final String SPONSORINFO_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionFragment.sponsorInfoId";

    /**
     * Delay in milliseconds between a question being answered and the card flipping to the
     * explanation, used by onQuestionAnswered.
     */
    public static final int DELAY_FLIP_MS = 1000;
    /**
     * A zero duration makes the show-ad animators jump straight to their end values instead of
     * animating.
     */
    public static final int SHOW_AD_ANIMATION_DURATION = 0;
    public static final int HIDE_AD_ANIMATION_DURATION = 0;


    /**
     * Factory for questions inside a category; it always passes false for the random-quiz flag and
     * forwards everything else to create.
     */
    public static QuestionFragment newInstance(Category parentCategory, boolean isAdventureMode, Question question, Quiz quiz, int index, boolean isExercice, int total, TrainingType trainingType, String parentSponsorinfoId) {
        return create(parentCategory, question, quiz, isExercice, index, total, trainingType, false, isAdventureMode, parentSponsorinfoId);
    }

    /**
     * Builds the presenter from context-based datasources; the cheat-mode flag is read from the
     * application once, at creation time.
     */
    @Override
    protected QuestionMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new QuestionPresenter(DatasourceFactory.contentDatasource(context),
                DatasourceFactory.analyticsManager(context), DatasourceFactory.adsManager(context), BaseApplication.isCheatMode(getContext()), SharedPreferencesUtils.getInstance(getContext()), DatasourceFactory.appEventsManager(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_question, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views, which ButterKnife
        // resets to null.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    /**
     * The category id is stored only for a non-null category, and the quiz id only when a quiz is
     * given and isExercie is true, so onCreate reads null otherwise. The training type is stored
     * only when non-null, so onCreate can tell a missing type by key presence. The quiz parcelable
     * and the sponsor id are always stored, even when null.
     */
    private static QuestionFragment create(Category parentCategory, Question question, Quiz quiz, boolean isExercie, int index, int total, TrainingType trainingType, boolean isRandomQuizQuestion, boolean isAdventureQuestion, String parentSponsorInfoId) {
        Bundle args = new Bundle();
        if (parentCategory != null) {
            args.putString(QuestionFragment.CATEGORY_ID_BUNDLE_KEY, parentCategory.id());
        }
        args.putString(QuestionFragment.QUESTION_ID_BUNDLE_KEY, question.id());
        if (quiz != null  && isExercie) {
            args.putString(QuestionFragment.QUIZ_ID_BUNDLE_KEY, quiz.id());
        }
        args.putParcelable(QuestionFragment.EXTRA_QUIZ, quiz);
        args.putInt(QuestionFragment.QUESTION_INDEX_BUNDLE_KEY, index);
        args.putInt(QuestionFragment.QUESTION_TOTAL_BUNDLE_KEY, total);
        if (trainingType != null) {
            args.putSerializable(QuestionFragment.TRAINING_TYPE_EXTRA_KEY, trainingType);
        }
        args.putBoolean(RANDOM_QUESTIONS_EXTRA_KEY, isRandomQuizQuestion);
        args.putBoolean(ADVENTURE_QUESTIONS_EXTRA_KEY, isAdventureQuestion);
        args.putString(SPONSORINFO_EXTRA_KEY, parentSponsorInfoId);
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for questions without a parent category, such as random or adventure questions; the
     * category id is then never stored.
     */
    public static QuestionFragment newInstance(boolean isRandomQuizQuestion, boolean isAdventureQuestion, Question question, Quiz quiz, boolean isExercice, int index, int total, TrainingType trainingType, String parentSponsorinfoId) {
        return create(null, question, quiz, isExercice, index, total, trainingType, isRandomQuizQuestion, isAdventureQuestion, parentSponsorinfoId);
    }

    @Override
    public void onDestroyView() {
        // Teardown stops and releases the sounds this fragment started, releases the audio view,
        // unbinds views and destroys any stored ad.
        super.onDestroyView();
        if (mediaPlayerManager != null) {
            mediaPlayerManager.stopAndReleaseCurrentPlayingSounds(mediaPlayerList);
        }
        if (audioMediaPlayerView != null) {
            audioMediaPlayerView.release();
        }
        unbinder.unbind();
        unbinder = null;

        releaseAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the question audio when the fragment leaves the foreground, so it does not keep
        // playing in the background.
        stopAudioMedia();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The media player list collects the players started by playSound so they can be stopped
        // and released together in onDestroyView.
        mediaPlayerManager = MediaPlayerManager.getInstance(getContext());
        mediaPlayerList = new ArrayList<>();

        Bundle arguments = getArguments();
        // Arguments are read only when a question id is present; otherwise every field keeps its
        // default of null, zero or false.
        if (arguments != null && arguments.containsKey(QUESTION_ID_BUNDLE_KEY)) {
            categoryId = arguments.getString(CATEGORY_ID_BUNDLE_KEY);
            questionId = arguments.getString(QUESTION_ID_BUNDLE_KEY);
            quizId = arguments.getString(QUIZ_ID_BUNDLE_KEY, null);
            quiz = arguments.getParcelable(EXTRA_QUIZ);
            indexQuestion = arguments.getInt(QUESTION_INDEX_BUNDLE_KEY);
            totalQuestion = arguments.getInt(QUESTION_TOTAL_BUNDLE_KEY);
            isRandomQuizQuestion = arguments.getBoolean(RANDOM_QUESTIONS_EXTRA_KEY, false);
            isAdventureQuestion = arguments.getBoolean(ADVENTURE_QUESTIONS_EXTRA_KEY, false);
            parentSponsorInfoId = arguments.getString(SPONSORINFO_EXTRA_KEY);
            // The training type is null when it was not given, and the presenter receives that
            // null as is.
            if (arguments.containsKey(TRAINING_TYPE_EXTRA_KEY)) {
                trainingType = (TrainingType) arguments.getSerializable(TRAINING_TYPE_EXTRA_KEY);
            } else {
                trainingType = null;
            }
        }
    }

    @Override
    public void displayQuizWordingButton() {
        wordingExerciseButton.setVisibility(View.VISIBLE);

        // Random daily quiz questions replace the default label with a dedicated one.
        if (isRandomQuizQuestion) {
            wordingExerciseButton.setText(R.string.courseAndQuiz_quizOfDay_wording_exercise_button_text);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The background is recolored only when it is a GradientDrawable, as a gradient from the
        // lighter theme color to fully transparent; other drawables are set back unchanged.
        Drawable bgBottomOverlay = bottomOverlay.getBackground();
        if (bgBottomOverlay instanceof GradientDrawable) {
            ((GradientDrawable) bgBottomOverlay).setColors(new int[] {AppThemeManager.INSTANCE.getLighterMainColor(), Color.parseColor("#00FFFFFF") });
        }
        bottomOverlay.setBackground(bgBottomOverlay);
        groupBottom.setBackgroundTintList(ColorStateList.valueOf(AppThemeManager.INSTANCE.getLighterMainColor()));

        // When nested in a parent fragment, align the wording container padding with the scroll view
        if (getParentFragment() != null) {
            // Top padding uses the large spacing dimension, while the other sides copy the scroll
            // view padding.
            view.findViewById(R.id.question_wording_container).setPadding(
                    scrollView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.spacing_large),
                    scrollView.getPaddingRight(), scrollView.getPaddingBottom()
            );
        }

        // Webview will only be made visible when fully loaded.
        if (loaderView != null) {
            loaderView.setVisibility(View.VISIBLE);
        }

        // The wording and choices listeners report page loading so both pages can be revealed
        // together; the explanation listener handles the back action and links.
        questionWordingWebView.setWebViewClient(new BalthazarWebViewClient(wordingWebviewListener));
        questionChoicesWebView.setWebViewClient(new BalthazarQuestionWebViewClient(choiceSelectionListener));
        questionExplanationWebivew.setWebViewClient(new BalthazarQuestionWebViewClient(explanationWebviewListener));

        // Initial flip with no flip listener yet, since setOnFlipListener is only called in
        // flipCard, so this flip neither enables nor disables interaction.
        cardFlipGroup.flipTheView();

        // The index is zero-based, so it is shown one-based: index 0 of 10 shows "1" and "/10",
        // with the progress bar at 0 out of 10.
        questionProgressionCurrentTextView.setText(String.valueOf(indexQuestion + 1));
        questionProgressionTotalTextView.setText(String.format("/%s", String.valueOf(totalQuestion)));
        questionProgressionProgressBar.setMax(totalQuestion);
        questionProgressionProgressBar.setProgress(indexQuestion);


        // Touches on the choices stay blocked until a flip to the back side calls
        // enableInteraction.
        disableInteraction();
        // Every setter runs before loadQuestion, so the presenter has the full context when it
        // loads; categoryId may be null here.
        presenter.setTrainingType(trainingType);
        presenter.setQuestionIndex(indexQuestion);
        presenter.setTotalNumberOfQuestion(totalQuestion);
        presenter.loadCategory(categoryId);
        presenter.setIsRandomQuizQuestion(isRandomQuizQuestion);
        presenter.setQuizId(quizId);
        presenter.setQuestionId(questionId);
        presenter.setQuiz(quiz);
        presenter.setParentSponsorInfo(parentSponsorInfoId);
        presenter.loadQuestion();

        // The sound toggle icon is refreshed only in the isAppCahier flavor.
        if (FlavorUtils.isAppCahier()) {
            refreshIconSound();
        }
    }

    @Override
    public void displayQuestion(Question question, List<Integer> rightChoiceList, QuestionProgressionStatus questionStatus, List<Integer> wrongChoiceList, boolean displayRightAnswer, boolean isExam) {
        // Template data shared by all three pages: asset paths for MathJax and fonts, the
        // question, localized titles, its status, right and wrong indexes as JavaScript array
        // literals, and the correct-answer sentence.
        QuestionMustacheItem mustacheData = QuestionMustacheItem.create(
            "file:///android_asset/MathJax",
            "file:///android_asset/fonts/Avenir",
            question,
            getString(R.string.courseAndQuiz_quizScreen_answer_right_title_text),
            getString(R.string.courseAndQuiz_quizScreen_answer_wrong_title_text),
            "",
            questionStatus, getJavascriptArray(rightChoiceList), getJavascriptArray(wrongChoiceList), displayRightAnswer,
            getCorrectAnswerWording(question, rightChoiceList)
        );


        // Stored so onWebviewContentReady can pick the like or dislike icon for the explanation
        // button.
        this.questionStatus = questionStatus;
        // an already answered question outside exam mode is considered answered
        if (!isExam && !FlavorUtils.isAppBilanCompetences() && (QuestionProgressionStatus.CORRECT == questionStatus || QuestionProgressionStatus.INCORRECT == questionStatus)) {
            this.questionAnswered = true;
        } else {
            this.questionAnswered = false;
        }
        // The isAppPuissanceAlpha flavor also locks questions already answered during an exam.
        if (FlavorUtils.isAppPuissanceAlpha() && isExam && (QuestionProgressionStatus.CORRECT == questionStatus || QuestionProgressionStatus.INCORRECT == questionStatus)) {
            this.questionAnswered = true;
        }

        // Each page is hidden while it reloads; wording and choices are shown again by
        // onWebviewContentReady once both have finished.
        questionChoicesWebView.setVisibility(View.INVISIBLE);
        questionChoicesWebView.loadMustacheTemplate(BalthazarWebViewTemplate.QUESTION_CHOICES, mustacheData);
        // Make webview background transparent
        questionChoicesWebView.setBackgroundColor(Color.TRANSPARENT);

        questionWordingWebView.setVisibility(View.INVISIBLE);
        questionWordingWebView.loadMustacheTemplate(BalthazarWebViewTemplate.QUESTION_WORDING, mustacheData);
        // Make webview background transparent
        questionWordingWebView.setBackgroundColor(Color.TRANSPARENT);


        questionExplanationWebivew.setVisibility(View.INVISIBLE);
        questionExplanationWebivew.loadMustacheTemplate(BalthazarWebViewTemplate.QUESTION_EXPLANATION, mustacheData);
        // Make webview background transparent
        questionExplanationWebivew.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Builds a prefix followed by the right choices, for example indexes [0, 2] over choices A, B
     * and C give the plural prefix then "A / C", and [1] gives the single prefix then "B". A null
     * or empty list gives an empty string. An out-of-range index is logged and returns whatever
     * was built so far, which may be the prefix alone.
     */
    private String getCorrectAnswerWording(Question question, List<Integer> correctAnswerIndexes) {
        String part2 = "";
        if (correctAnswerIndexes != null) {
            try {
                if (correctAnswerIndexes.size() > 1) {
                    part2 = getString(R.string.courseAndQuiz_quizScreen_correct_answer_prefix_plural_text) + " ";
                    List<String> answers = new ArrayList<>(correctAnswerIndexes.size());
                    for (Integer index : correctAnswerIndexes) {
                        answers.add(question.choiceList().get(index).content());
                    }
                    part2 += android.text.TextUtils.join(" / ", answers);
                } else if (correctAnswerIndexes.size() == 1) {
                    part2 = getString(R.string.courseAndQuiz_quizScreen_correct_answer_prefix_single_text) + " ";
                    part2 += question.choiceList().get(correctAnswerIndexes.get(0)).content();
                }
            } catch (Exception ignored) {
                Timber.e("Right answer indexes do not match questions choices !");
            }
        }
        return part2;
    }

    @Override
    public void highlightRightAnswer(List<Integer> rightAnswerIndexes, List<Integer> wrongIndexes) {
        // Calls the page function with two array literals, for example highlightRightAnswer([1,
        // 3], []).
        String javascriptRightAnswersArray = getJavascriptArray(rightAnswerIndexes);
        String javascriptWrongAnswersArray = getJavascriptArray(wrongIndexes);

        questionChoicesWebView.evaluateJavascriptCompat(String.format("highlightRightAnswer(%s, %s)",
                javascriptRightAnswersArray, javascriptWrongAnswersArray));
    }

    @Override
    public void displayValidateQuestionButton() {
        // Swiping to the next question stays blocked while the validate button is offered.
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().disableSwipingNextQuestion();
        }

        doDisplayValidateQuestionButton();
    }

    @Override
    public void disableTouchOnQuestion() {
        // Runs inside the choices page, so it only has an effect once that page has loaded.
        questionChoicesWebView.evaluateJavascriptCompat("disableTouchOnQuestion()");
    }

    @Override
    public void displayAnswer(boolean correctAnswer) {
        // The explanation page receives a JavaScript boolean, for example displayAnswer(true).
        questionExplanationWebivew.evaluateJavascriptCompat(String.format("displayAnswer(%b)", correctAnswer));

        // Updates the stored status so the explanation button icon matches the new result.
        if (correctAnswer) {
            questionStatus = QuestionProgressionStatus.CORRECT;
        } else {
            questionStatus = QuestionProgressionStatus.INCORRECT;
        }

        playSound(correctAnswer);
    }

    /**
     * Plays only for adventure questions, and only when both sound lists are non-empty. The index
     * cycles through the right-answer list by question index, for example question 5 with 3 sounds
     * uses index 2, and the same index is used for the wrong-answer list.
     */
    private void playSound(boolean correctAnswer) {
        if (isAdventureQuestion) {
            if (!FlavorUtils.getQuizAnwserRightSounds().isEmpty() && !FlavorUtils.getQuizAnwserWrongSounds().isEmpty()) {
                int index = indexQuestion % FlavorUtils.getQuizAnwserRightSounds().size();
                if (correctAnswer) {
                    mediaPlayerManager.playSound(FlavorUtils.getQuizAnwserRightSounds().get(index), mediaPlayerList);
                } else {
                    mediaPlayerManager.playSound(FlavorUtils.getQuizAnwserWrongSounds().get(index), mediaPlayerList);
                }
            }
        }
    }

    @Override
    public void hideBottomButton() {
        // Every action that hides buttons also blocks swiping, so the user cannot move on while no
        // button is shown.
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().disableSwipingNextQuestion();
        }
        doHideBottomButton();
    }

    @Override
    public void hideNextButton() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().disableSwipingNextQuestion();
        }
        doHideNextButton();
    }

    /**
     * Debug label listing the right indexes through List.toString, for example "[0, 2]"; with a
     * null list the label is left as it was.
     */
    @Override
    public void displayRightAnwsers(List<Integer> rightAnwsers) {
        if (rightAnwsers != null) {
            debugRightAnwsers.setVisibility(View.VISIBLE);
            debugRightAnwsers.setText("Réponses : " + rightAnwsers.toString());
        }
    }

    /**
     * Prefers a parent fragment implementing QuestionFragmentActivity, then the hosting activity,
     * else returns null; every caller in this class checks for null first.
     */
    @Nullable
    private QuestionFragmentActivity getQuestionFragmentParent() {
        if (getParentFragment() != null && getParentFragment() instanceof QuestionFragmentActivity) {
            return (QuestionFragmentActivity) getParentFragment();
        } else if (getActivity() != null && getActivity() instanceof QuestionFragmentActivity) {
            return (QuestionFragmentActivity) getActivity();
        }
        return null;
    }

    /**
     * Enabling the bottom button also allows swiping, and disableBottomButton reverses both.
     */
    @Override
    public void enableBottomButton() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().allowSwipingNextQuestion();
        }
        validateQuestionButton.setEnabled(true);
    }

    @Override
    public void disableBottomButton() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().disableSwipingNextQuestion();
        }
        validateQuestionButton.setEnabled(false);
    }

    @Override
    public void displayNextButton() {
        // The next button comes with swiping allowed, so both ways of moving on are available
        // together.
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().allowSwipingNextQuestion();
        }
        doDisplayNextButton();
    }


    @Override
    public void displayQuizWordingDialog(Quiz quiz) {
        // The shared wording dialog is opened with the second argument set to true.
        QuizWordingFragment quizWordingFragment = QuizWordingFragment.newInstance(quiz, true);
        quizWordingFragment.show(getFragmentManager(), QuizWordingFragment.class.getSimpleName());
    }

    /**
     * Listener for the choices page: clicks and selections go to the presenter while it exists,
     * and page completion takes part in the readiness check.
     */
    private BalthazarQuestionWebViewClient.QuestionChoiceSelectionListener choiceSelectionListener = new BalthazarQuestionWebViewClient.QuestionChoiceSelectionListener() {
        @Override
        public void onBackClicked() {
            // nothing
        }

        @Override
        public void launchUrlIntent(String url) {
            // Empty links are ignored instead of starting an intent.
            if(!TextUtils.isEmpty(url)) {
                QuestionFragment.this.startActivity(IntentUtils.createUrlIntent(url));
            }
        }

        @Override
        public void openImageUrl(String url) {
            PhotoViewerActivity.start(getActivity(), url);
        }

        @Override
        public void onChoiceClicked(int webChoiceIndex, int imageSize) {
            if (presenter != null) {
                presenter.onChoiceClicked(webChoiceIndex, imageSize);
            }
        }

        @Override
        public void onChoiceSelected(List<Integer> choiceIdList) {
            if (presenter != null) {
                presenter.onChoiceSelected(choiceIdList);
            }
        }

        @Override
        public void onPageFinishedLoading() {
            // Page callbacks can arrive after the view is destroyed, so readiness is recorded only
            // while a view exists.
            if (getView() != null) {
                webviewChoicesReady = true;
                onWebviewContentReady();

                // An already answered question is locked only after its page has loaded, because
                // the lock is a JavaScript call into that page.
                if (questionAnswered) {
                    disableTouchOnQuestion();
                }
            }
        }
    };

    /**
     * Listener for the explanation page: its back action flips the card back, while choice events
     * and page completion are ignored.
     */
    private BalthazarQuestionWebViewClient.QuestionChoiceSelectionListener explanationWebviewListener = new BalthazarQuestionWebViewClient.QuestionChoiceSelectionListener() {
        @Override
        public void onBackClicked() {
            playClickSound();
            flipCard();
        }

        @Override
        public void launchUrlIntent(String url) {
            if(!TextUtils.isEmpty(url)){
                QuestionFragment.this.startActivity(IntentUtils.createUrlIntent(url));
            }
        }

        @Override
        public void openImageUrl(String url) {
            PhotoViewerActivity.start(getActivity(), url);
        }


        @Override
        public void onChoiceClicked(int choiceId, int webChoiceIndex) {

        }

        @Override
        public void onChoiceSelected(List<Integer> choiceIdList) {

        }

        @Override
        public void onPageFinishedLoading() {

        }
    };

    /**
     * Listener for the wording page; links go straight to the base fragment's launchUrlIntent
     * without the empty check used by the other listeners.
     */
    private BalthazarWebViewClient.WebViewClientListener wordingWebviewListener = new BalthazarWebViewClient.WebViewClientListener() {

        @Override
        public void launchUrlIntent(String url) {
            QuestionFragment.super.launchUrlIntent(url);
        }

        @Override
        public void openImageUrl(String url) {
            PhotoViewerActivity.start(getActivity(), url);
        }

        @Override
        public void onPageFinishedLoading() {
            if (getView() != null) {
                webviewWordingReady = true;
                onWebviewContentReady();
            }
        }
    };


    @Override
    public void displayNextQuestion() {
        // Moving on is left to the parent host; with no host nothing happens.
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().displayNextQuestion();
        }
    }

    @Override
    public void jumpToNextQuestion() {
        if (getQuestionFragmentParent() != null) {
            // Passes this fragment so the host knows which page asked to advance.
            getQuestionFragmentParent().autoDisplayNextQuestion(this);
        }
    }

    @Override
    public void hideValidateButon() {
        // Hides the button only while it shows the validate label, compared without case, so the
        // end-quiz label set by doDisplayEndQuizButton stays visible.
        if (getString(R.string.courseAndQuiz_quizScreen_validate_question_button_text).equalsIgnoreCase(validateQuestionButton.getText().toString())) {
            validateQuestionButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void displayEndQuizButton(boolean showButtonExplanation) {
        // The host is notified before the label changes, then the readiness check runs again so
        // the explanation button can fade in if the card is on its back side.
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().onDisplayEndQuizButton();
        }
        doDisplayEndQuizButton();
        this.showButtonExplanation = showButtonExplanation;
        onWebviewContentReady();
    }

    @Override
    public void displayValidateExamButton() {
        doDisplayValidateExamButton();
    }

    @Override
    public void validateExam() {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().onValidateExamClicked();
        }
    }

    @Override
    public void refreshBottomButton() {
        // The presenter decides which bottom button to show and calls back into this view.
        if (presenter != null) {
            presenter.refreshBottomButton();
        }
    }

    @Override
    public void displayExamMode() {
        btnPauseExam.setVisibility(View.VISIBLE);
        btnEndExam.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBottomButtonClicked() {
        playClickSound();
        presenter.onValidateButtonClicked();
    }

    @Override
    public void displayExplanationButton() {
        // Sets the flag and re-runs the readiness check, which fades the button in only when the
        // card shows its back side.
        showButtonExplanation = true;
        onWebviewContentReady();
    }

    @Override
    public void getSelectedIndexes() {
        // Only triggers the page function; the value returned by the evaluation is not read here.
        questionChoicesWebView.evaluateJavascriptCompat("getSelectedIndexes()");
    }

    @Override
    public void onQuestionAnswered(Question question, boolean displayAnswer) {
        if (getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().onQuestionAnswered(question);
        }

        if (displayAnswer) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed flip can run after the view is unbound, which leaves the bound
                    // field null.
                    if (cardFlipGroup != null) {
                        QuestionFragment.this.flipCard();
                    }
                }
            }, DELAY_FLIP_MS);
        } else {
            btnExplication.setVisibility(View.GONE);
        }
    }

    @Override
    public void enableInteraction() {
        if (getView() != null) {
            // Removing the blocking touch listener lets touches reach the choices page again; the
            // presenter is told the question is on screen.
            questionChoicesWebView.setOnTouchListener(null);
            wordingExerciseButton.setEnabled(true);
            presenter.questionAppeared();
        }
    }

    @Override
    public void disableInteraction() {
        if (getView() != null) {
            // A listener that returns true consumes every touch, so the choices page receives none
            // while interaction is disabled.
            questionChoicesWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            wordingExerciseButton.setEnabled(false);
            presenter.questionDisappeared();
        }
    }


    /**
     * Readiness flags: the wording and choices pages are revealed only once both flags are set;
     * cardFlippedOnce limits the extra scroll to the first flip.
     */
    private boolean showButtonExplanation = false;
    private boolean webviewWordingReady = false;
    private boolean webviewChoicesReady = false;
    private boolean cardFlippedOnce = false;
    private boolean canDisplayRelatedCourseButton = false;

    /**
     * Reveals wording and choices and hides the loader once both pages are ready. Separately, and
     * regardless of readiness, it fades in the explanation button when that is allowed and the
     * card shows its back side, with a like icon for CORRECT, a white-tinted dislike icon for
     * INCORRECT, and the icon unchanged for other statuses.
     */
    private void onWebviewContentReady() {
        if (getView() != null && webviewChoicesReady && webviewWordingReady) {
            questionWordingWebView.setVisibility(View.VISIBLE);
            questionChoicesWebView.setVisibility(View.VISIBLE);

            if (loaderView != null) {
                loaderView.setVisibility(View.GONE);
            }
        }
        if (showButtonExplanation && cardFlipGroup.isBackSide()) {
            AnimateUtils.showFadeIn(btnExplication, 500);
            if (QuestionProgressionStatus.CORRECT == questionStatus) {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(btnExplication, R.drawable.ic_like_white_24dp, 0, 0, 0);
            } else if (QuestionProgressionStatus.INCORRECT == questionStatus) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_dislike);
                // The wrapped drawable is mutated before tinting so the white tint does not spread
                // to other users of the same drawable resource.
                Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
                DrawableCompat.setTint(wrapped, Color.WHITE );
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(btnExplication, wrapped, null, null, null);
            }
        }
    }

    /**
     * True when the content plus vertical padding is taller than the scroll view, for example a
     * content of 900 with 16 and 16 padding gives 932, which exceeds a height of 800.
     */
    private boolean canScroll() {
        int listHeight = scrollContent.getHeight();
        return (scrollView.getHeight() < scrollView.getPaddingTop() + listHeight + scrollView.getPaddingBottom());
    }

    @OnClick(R.id.btn_explanation)
    public void onButtonExplicationClicked() {
        playClickSound();
        flipCard();

        // An ad image that finished loading earlier is slid in each time the explanation button
        // flips the card.
        if (nativeCustomTemplateAd != null) {
            showAd(nativeCustomTemplateAd);
        }
    }

    @OnClick(R.id.question_wording_exercise_button_textview)
    public void onShowQuizWordingButtonClicked() {
        presenter.onShowQuizWordingButtonClicked();
    }

    /**
     * Builds a JavaScript array literal: strings are wrapped in single quotes and other values use
     * toString, so [1, 2] gives "[1, 2]", ["a"] gives "['a']", and a null list gives "[]".
     */
    @NonNull
    private <T> String getJavascriptArray(List<T> javaList) {
        StringBuilder arrayPositionsBuilder = new StringBuilder();
        arrayPositionsBuilder.append("[");
        if (javaList != null) {
            for (int i = 0; i < javaList.size(); i++) {
                if (i > 0) {
                    arrayPositionsBuilder.append(", ");
                }

                T currentObject = javaList.get(i);
                if (currentObject instanceof String) {
                    arrayPositionsBuilder.append("'");
                    arrayPositionsBuilder.append(currentObject);
                    arrayPositionsBuilder.append("'");
                } else {
                    arrayPositionsBuilder.append(currentObject);
                }
            }
        }
        arrayPositionsBuilder.append("]");
        return arrayPositionsBuilder.toString();
    }

    @Override
    public void setQuestionQuizSoundButtonVisible(boolean visible) {
        if (visible) {
            audioMediaPlayerView.setVisibility(View.VISIBLE);
        } else {
            audioMediaPlayerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Audio stops whenever the fragment is marked as not visible to the user.
        if (!isVisibleToUser) {
            stopAudioMedia();
        }
    }

    private void initMediaPlayer(Uri uri) {
        audioMediaPlayerView.setAudioMediaUri(uri);
    }

    @Override
    public void stopAudioMedia() {
        if (audioMediaPlayerView != null) {
            audioMediaPlayerView.stopAudio();
        }
    }

    @Override
    public void setAudioMedia(MediaWithFile audioMedia) {
        // Only an existing local file becomes the player URI; otherwise the audio view keeps its
        // previous source.
        File audioFile = audioMedia.mediaFile();
        if (audioFile != null && audioFile.exists()) {
            Uri audioUri = (Uri.fromFile(audioFile));
            initMediaPlayer(audioUri);
        }
    }

    @OnClick(R.id.img_next)
    public void onNextButtonClicked() {
        playClickSound();
        presenter.onNextButtonClicked();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The timer subscription is active only between onStart and onStop, so timer events are
        // missed while the fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeEvent(QuizActivity.TimerElapsedEvent event) {
        updateTimerView(event.getDurationLeft());
    }

    /**
     * A negative duration is shown as its absolute value in red, for example -75 is formatted as
     * 75, while zero and above use white; nothing happens once the fragment is detached.
     */
    private void updateTimerView(int duration) {
        if (getContext() == null)
            return;

        int textColor;
        if (duration >= 0) {
            textColor = R.color.colorWhite;
        } else {
            textColor = R.color.colorRed;
        }
        examDurationTextView.setTextColor(ContextCompat.getColor(getContext(), textColor));

        String separator = getString(R.string.common_timer_separator);
        examDurationTextView.setText(FormatUtils.getHoursMinutesAndSecondsDurationString(Math.abs(duration), separator, separator));
        examDurationTextView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_pause)
    public void onPauseExamClicked() {
        if(getQuestionFragmentParent() != null) {
            getQuestionFragmentParent().onPauseExamClicked();
        }
    }

    /**
     * Records the tallest measured content and how much it grew over the previous maximum, then
     * animates the flip. When the explanation is taller than the choices and the content scrolls,
     * the minimum height is pinned so flipping does not shrink the page. The flip listener is
     * reinstalled on each call.
     */
    private void flipCard() {
        if (scrollContent == null || questionChoicesWebView == null) { return; }
        final QuestionFragment self = this;
        int diff = scrollContent.getMeasuredHeight() - maxScrollHeight;
        if (diff > 0) {
            diffHeightBetweenCards = diff;
        }
        maxScrollHeight = Math.max(maxScrollHeight, scrollContent.getMeasuredHeight());

        // Leaving the back side hides the explanation button and scrolls toward the wording.
        if (cardFlipGroup.isBackSide()) {
            btnExplication.setVisibility(View.INVISIBLE);
            scrollToWordingForExplanation();
        }

        final boolean isCardExplanationBigger = questionExplanationWebivew.getMeasuredHeight() > questionChoicesWebView.getMeasuredHeight();
        if (isCardExplanationBigger) {
            if (canScroll()) {
                scrollContent.setMinimumHeight(maxScrollHeight);
            }
        }

        if (cardFlipGroup.isFrontSide()) {
            // Scrolls back by the recorded growth minus three quarters of the button height, for
            // example growth 300 and button 80 give smoothScrollBy(0, -240); otherwise it scrolls
            // to the bottom of the explanation button.
            if (diffHeightBetweenCards > 0 && isCardExplanationBigger) {
                scrollView.smoothScrollBy(0, (int)(-diffHeightBetweenCards + btnExplication.getHeight() * 0.75));
            } else {
                scrollView.smoothScrollTo(0, btnExplication.getBottom());
            }
        }

        cardFlipGroup.flipTheView(true);

        // The first flip also scrolls to the wording after 200 ms, checking that the view still
        // exists.
        if (!cardFlippedOnce) {
            // scroll to wording on first flip
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        scrollToWordingForExplanation();
                    }
                }
            }, 200);
            cardFlippedOnce = true;
        }
        cardFlipGroup.setOnFlipListener(new EasyFlipView.OnFlipAnimationListener() {
            @Override
            public void onViewFlipCompleted(EasyFlipView easyFlipView, EasyFlipView.FlipState newCurrentSide) {
                // Reaching the back side enables interaction and slides the ad out; reaching the
                // front side blocks touches on the choices.
                if (EasyFlipView.FlipState.BACK_SIDE == newCurrentSide) {
                    self.enableInteraction();
                    if (cardFlippedOnce) {
                        hideAd();
                    }
                } else {
                    self.disableInteraction();
                }
            }
        });
    }

    private void scrollToWordingForExplanation() {
        if (getView() != null) {
            // Scrolls to the wording top, leaving a fifth of the progress text height above it.
            scrollView.smoothScrollTo(0, questionWordingWebView.getTop() - questionProgressionCurrentTextView.getHeight() / 5);
        }
    }

    private void playClickSound() {
        // Click sounds play only for adventure questions.
        if (isAdventureQuestion) {
            mediaPlayerManager.playClickSound();
        }
    }

    @OnClick(R.id.quiz_validate_current_question_textview)
    public void onValidateButtonClicked() {
        onBottomButtonClicked();
    }

    private void doHideNextButton() {
        btnNext.setVisibility(View.INVISIBLE);
    }

    /**
     * The flag is stored so doDisplayNextButton can apply it again later; it returns early,
     * without storing, when the view is unbound.
     */
    void displayRelatedCourseButton(boolean display) {
        if (btnCourse == null) return;
        canDisplayRelatedCourseButton = display;
        if (canDisplayRelatedCourseButton) {
            btnCourse.setVisibility(View.VISIBLE);
            final QuestionFragment self = this;
            btnCourse.setOnClickListener(view -> {
                if (self.getQuestionFragmentParent() != null) {
                    self.getQuestionFragmentParent().onRelatedCourseButtonClicked();
                }
            });
        } else {
            btnCourse.setVisibility(View.GONE);
        }
    }

    private void doHideBottomButton() {
        // Buttons are made INVISIBLE rather than GONE, so they keep their space in the layout.
        validateQuestionButton.setVisibility(View.INVISIBLE);
        btnNext.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the validate label, which hideValidateButon relies on, and routes clicks to the shared
     * bottom-button handler.
     */
    private void doDisplayValidateQuestionButton() {
        validateQuestionButton.setText(R.string.courseAndQuiz_quizScreen_validate_question_button_text);
        validateQuestionButton.setVisibility(View.VISIBLE);
        final QuestionFragment self = this;
        validateQuestionButton.setOnClickListener(view -> {
            self.onValidateButtonClicked();
        });
        btnNext.setVisibility(View.VISIBLE);
    }

    private void doDisplayNextButton() {
        btnNext.setVisibility(View.VISIBLE);
        // Reapplies the related-course state from the last displayRelatedCourseButton call.
        displayRelatedCourseButton(canDisplayRelatedCourseButton);
    }

    private void doDisplayEndQuizButton() {
        validateQuestionButton.setText(R.string.courseAndQuiz_quizScreen_finish_question_button_text);
        validateQuestionButton.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.VISIBLE);
    }

    private void doDisplayValidateExamButton() {
        btnEndExam.setVisibility(View.VISIBLE);

        final QuestionFragment fragment = QuestionFragment.this;

        // The end-exam button goes straight to the presenter instead of the host.
        btnEndExam.setOnClickListener(view -> fragment.presenter.onEndExamButtonClicked());


    }

    /**
     * Returns null when the presenter does not exist.
     */
    public String getQuestionSessiondId() {
        if (presenter != null) {
            return presenter.getQuestionSessionId();
        }
        return null;
    }

    // region sound
    private void refreshIconSound() {
        if (isAdventureQuestion) {
            iconSound.setVisibility(View.VISIBLE);
            if (MediaPlayerManager.getInstance(getContext()).isSoundEnabled()) {
                iconSound.setImageResource(R.drawable.icon_quiz_sound_on);
            } else {
                iconSound.setImageResource(R.drawable.icon_quiz_sound_off);
            }
        }
    }

    @OnClick(R.id.icon_sound)
    public void onToggleSound() {
        // The icon is refreshed after the toggle so it shows the new state.
        MediaPlayerManager.getInstance(getContext()).playClickSound();
        MediaPlayerManager.getInstance(getContext()).toggleSound();
        refreshIconSound();
    }
    // endregion

    // region Ads
    private void releaseAd() {
        if (nativeCustomTemplateAd != null) {
            try {
                nativeCustomTemplateAd.destroy();
            } catch (Exception e) {
                Timber.e("Could not release Ad");
            }
        }
    }

    /**
     * The ad is stored before any image loads, so the explanation button can show it later. Its
     * image URL is sized to the image view's current width, and it slides in once Picasso
     * succeeds; load errors are ignored.
     */
    @Override
    public void displayAdImage(NativeCustomTemplateAd nativeCustomTemplateAd, int position) {
        if (nativeCustomTemplateAd == null || imageViewAd == null) {
            return;
        }
        this.nativeCustomTemplateAd = nativeCustomTemplateAd;
        CharSequence cloudinaryId = AdsUtils.getCloudinaryId(nativeCustomTemplateAd);
        if (!TextUtils.isEmpty(cloudinaryId)) {
            String adUrl = CloudinaryManager.getInstance(getContext()).getListUrl(cloudinaryId.toString(),
                    CloudinaryFormat.PNG, imageViewAd.getWidth(), CloudinaryCropType.SCALE
            );
            Picasso.get().load(adUrl).into(imageViewAd, new Callback() {
                @Override
                public void onSuccess() {
                    showAd(nativeCustomTemplateAd);
                }

                @Override
                public void onError(Exception e) {
                    // ignored
                }
            });
        }
    }

    @Override
    public void displayExerciceIndex(int exerciceIndex, int exerciceTotalCount) {
        // The exercise index is shown only when there is more than one exercise; otherwise its
        // visibility is left unchanged.
        if (exerciceTotalCount > 1) {
            txtExerciceIndex.setVisibility(View.VISIBLE);
            txtExerciceIndex.setText(getString(R.string.courseAndQuiz_quizScreen_wording_exercise_index_text, exerciceIndex, exerciceTotalCount));
        }
    }

    @Override
    public void displayPositionInExercice(int positionInExercice, int totalQuestionInExercice) {
        // Replaces the counters set in onViewCreated with the position inside the exercise, shown
        // as given without adding one; the progress bar is left unchanged.
        questionProgressionCurrentTextView.setText(String.valueOf(positionInExercice));
        questionProgressionTotalTextView.setText(String.format("/%s", String.valueOf(totalQuestionInExercice)));
    }

    /**
     * Needs a loaded drawable, since the slide distance is the image's intrinsic height. Content
     * bottom padding becomes 1.2 times that height, for example 100 px gives 120. The image then
     * slides from that height to zero while the bottom group's padding grows from its base
     * dimension to base plus height.
     */
    private void showAd(NativeCustomTemplateAd nativeCustomTemplateAd) {
        if (nativeCustomTemplateAd == null || imageViewAd == null || imageViewAd.getDrawable() == null) {
            return;
        }
        int imageHeight = imageViewAd.getDrawable().getIntrinsicHeight();
        // Leave room below the content for the ad banner
        scrollContent.setPadding(scrollContent.getPaddingLeft(), scrollContent.getTop(),
                scrollContent.getPaddingRight(), (int) (imageHeight * 1.2f));
        imageViewAd.setTranslationY(imageHeight);

        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(imageViewAd, "translationY", imageHeight, 0f);
        ValueAnimator paddingGroupBottomAnim = ValueAnimator.ofInt(0, imageHeight);
        final QuestionFragment self = this;
        paddingGroupBottomAnim.addUpdateListener(animation -> {
            int val = (Integer) animation.getAnimatedValue();
            if (self.groupBottom != null) {
                self.groupBottom.setPadding(0, 0, 0, self.questionGroupBottomPaddingBottom + val);
            }
        });

        showAdAnimation = new AnimatorSet();
        showAdAnimation.playTogether(translationAnim, paddingGroupBottomAnim);
        showAdAnimation.setDuration(SHOW_AD_ANIMATION_DURATION);
        showAdAnimation.setInterpolator(AnimateUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
        showAdAnimation.start();

        // Clicks and image loading are both reported to the presenter with the same ad object.
        imageViewAd.setOnClickListener(view -> self.presenter.onAdClicked(nativeCustomTemplateAd));
        presenter.onAdImageLoaded(nativeCustomTemplateAd);
    }

    /**
     * Reverses showAd: the image slides back down by its intrinsic height and the bottom group
     * padding returns to its base; the content padding set by showAd is left as is.
     */
    private void hideAd() {
        if (imageViewAd == null || imageViewAd.getDrawable() == null) {
            return;
        }
        int imageHeight = imageViewAd.getDrawable().getIntrinsicHeight();

        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(imageViewAd, "translationY", 0f, imageHeight);
        translationAnim.setDuration(HIDE_AD_ANIMATION_DURATION);
        translationAnim.start();

        ValueAnimator paddingGroupBottomAnim = ValueAnimator.ofInt(imageHeight, 0);
        final QuestionFragment self = this;
        paddingGroupBottomAnim.addUpdateListener(animation -> {
            int val = (Integer) animation.getAnimatedValue();
            if (self.groupBottom != null) {
                self.groupBottom.setPadding(0, 0, 0, self.questionGroupBottomPaddingBottom + val);
            }
        });
        paddingGroupBottomAnim.setDuration(HIDE_AD_ANIMATION_DURATION);
        paddingGroupBottomAnim.start();
    }

    @BindView(R.id.bottom_overlay)
    View bottomOverlay;
    @BindView(R.id.group_bottom)
    ViewGroup groupBottom;
    @BindView(R.id.scroll_content)
    ViewGroup scrollContent;
    @BindView(R.id.btn_related_course)
    View btnCourse;
    @BindView(R.id.btn_pause)
    View btnPauseExam;
    @BindView(R.id.btn_stop_exam)
    View btnEndExam;
    @BindView(R.id.question_quiz_progression_progressbar)
    CircularProgressBar questionProgressionProgressBar;
    @BindView(R.id.question_quiz_progression_total_textview)
    TextView questionProgressionTotalTextView;
    @BindView(R.id.question_quiz_progression_current_textview)
    TextView questionProgressionCurrentTextView;
    /**
     * Base bottom padding of the bottom group, to which the ad animations add the image height.
     */
    @BindDimen(R.dimen.question_group_bottom_padding_bottom)
    int questionGroupBottomPaddingBottom;
    private AnimatorSet showAdAnimation;
    /**
     * Both values are only updated in flipCard and are used to scroll back after the card changes
     * height.
     */
    private int diffHeightBetweenCards;
    private int maxScrollHeight;
    // endregion

    @BindView(R.id.question_quiz_progression_container)
    View questionProgressionContainer;
    @BindView(R.id.card)
    EasyFlipView cardFlipGroup;
    @BindView(R.id.img_next)
    View btnNext;
    @BindView(R.id.quiz_validate_current_question_textview)
    TextView validateQuestionButton;
    @BindView(R.id.question_wording_exercise_button_textview)
    TextView wordingExerciseButton;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.quiz_toolbar_duration_textview)
    TextView examDurationTextView;
    @BindView(R.id.debug_right_answers)
    TextView debugRightAnwsers;
    @BindView(R.id.txt_exercice_index)
    TextView txtExerciceIndex;
    @BindView(R.id.group_audio)
    AudioMediaPlayerView audioMediaPlayerView;
    @BindView(R.id.btn_explanation)
    TextView btnExplication;
    /**
     * Nullable because the layout may not contain a loader, which is why each use checks for null
     * first.
     */
    @Nullable
    @BindView(R.id.loader_view)
    View loaderView;
    @BindView(R.id.question_wording_webview)
    BalthazarWebView questionWordingWebView;
    @BindView(R.id.question_choices_mathjaxwebview)
    BalthazarWebView questionChoicesWebView;
    @BindView(R.id.question_explanation)
    BalthazarWebView questionExplanationWebivew;
    private MediaPlayerManager mediaPlayerManager;
    private List<MediaPlayer> mediaPlayerList;

    private String categoryId;
    private boolean isRandomQuizQuestion;
    private int totalQuestion;
    private int indexQuestion;
    private boolean isAdventureQuestion;
    private TrainingType trainingType;
    private String quizId;
    private Quiz quiz;
    private String parentSponsorInfoId;
    private String questionId;
    @BindView(R.id.icon_sound)
    ImageView iconSound;
    @BindView(R.id.item_list_ad_imageview)
    ImageView imageViewAd;
    private Unbinder unbinder;
    /**
     * Status of the shown question, set by displayQuestion and updated by displayAnswer.
     */
    private QuestionProgressionStatus questionStatus;
    /**
     * True when the loaded question is already answered, so its choices are locked once the page
     * finishes loading.
     */
    private boolean questionAnswered;
    /**
     * Last ad passed to displayAdImage, reused by the explanation button and destroyed in
     * onDestroyView.
     */
    private NativeCustomTemplateAd nativeCustomTemplateAd;
}
