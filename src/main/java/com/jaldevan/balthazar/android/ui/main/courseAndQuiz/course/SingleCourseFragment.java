/*
 * Shows one course post in a custom WebView, driven by a presenter through the SingleCourseMvp
 * contract. The factory methods pack the category id, the post id and display flags into the
 * arguments, and onCreate and onCreateView read them back. onViewCreated then sets up
 * text-to-speech and the WebView client and asks the presenter to load the course; the presenter
 * answers through the IView methods. The floating text-to-speech and quiz buttons are enabled by
 * presenter callbacks, shown or hidden as the page scrolls, and shown when the bottom is reached.
 * The presenter's event registration is tied to onStart and onStop.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.BaseMvpFragment;
import com.jaldevan.balthazar.android.ui.core.adapters.IViewPagerItem;
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper;
import com.jaldevan.balthazar.android.ui.core.views.FloatingTextButton;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarCourseOxfordWebViewClient;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate;
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity;
import com.jaldevan.balthazar.android.utils.AppThemeManager;

import java.util.Random;

import timber.log.Timber;

/**
 * The listener interfaces route callbacks from the WebView back here: page-load completion, image
 * taps, Oxford banner clicks and scroll changes.
 */
public class SingleCourseFragment extends BaseMvpFragment<SingleCourseMvp.IPresenter>
                                    implements SingleCourseMvp.IView, IViewPagerItem,
                                    BalthazarWebViewClient.WebViewClientListener,
                                    BalthazarWebView.OnWebviewScrollChangeListener,
                                    BalthazarCourseOxfordWebViewClient.OxfordWebViewClientListener {

    /**
     * These are the argument keys written by the factory methods; onCreate rejects a bundle that
     * lacks either of the two id keys.
     */
    private static final String CATEGORY_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.SingleCourseFragment.categoryId";
    private static final String POST_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.SingleCourseFragment.postId";
    private static final String EXTRA_DISPLAY_TITLE = "DISPLAY_TITLE";
    /**
     * Read in onCreateView rather than onCreate, because it decides which layout is inflated.
     */
    private static final String EXTRA_BRISTOL_MODE = "EXTRA_BRISTOL_MODE";
    private static final String EXTRA_SIMPLE_MODE = "EXTRA_SIMPLE_MODE";

    /**
     * Value in CSS pixels that is injected as the page body's bottom padding in
     * onPageFinishedLoading, when a floating button may show or the title is hidden.
     */
    private static final int WEBVIEW_CONTENT_PADDING_BOTTOM = 75;

    @BindView(R.id.single_course_content_webview) BalthazarWebView contentWebView;
    @BindView(R.id.tts_button) FloatingActionButton ttsButton;
    @BindView(R.id.tts_progressbar) ProgressBar ttsProgressBar;
    @BindView(R.id.btn_quiz) FloatingTextButton btnQuiz;
    /**
     * Optional views are bound with findViewById, so they are null when the inflated layout lacks
     * them; every use checks for null.
     */
    @Nullable
    @BindView(R.id.border) View borderBristol;
    @Nullable
    @BindView(R.id.loader_view) View loaderView;

    private Unbinder unbinder;

    @BindDimen(R.dimen.floating_button_padding) int floatingButtonPadding;

    // Mode "Oxford"
    private boolean isBristolMode;

    /**
     * Stays null until the presenter calls setQuizButtonAvailable; openQuiz passes it to
     * QuizActivity.
     */
    private Category parentCategory;

    //region ============== Life cycle ===============

    private static final int SCROLL_THRESHOLD = 6;

    private TextToSpeechHelper textToSpeechHelper;
    private String categoryId;
    private String postId;
    /**
     * Defaults hold when the arguments omit the flags, as the two-argument newInstance does.
     */
    private boolean displayTitle = true;
    private boolean simpleMode = false;
    /**
     * When true, the scroll logic and the end-of-page logic may show ttsButton.
     */
    private boolean hasPodcastButton;
    /**
     * Decides what a tap on ttsButton does: true starts speech, false stops it.
     */
    private boolean canStartPodcast;
    /**
     * Forced to false in simple mode by setQuizButtonAvailable.
     */
    private boolean hasQuizButton;

    /**
     * Get a new instance of fragment with post Id used for content loading.
     * */
    public static SingleCourseFragment newInstance(Category parentCategory, Post post) {
        // No display or mode flags are stored here, so onCreate and onCreateView fall back to:
        // title shown, not Bristol, not simple.
        Bundle arguments = new Bundle();
        arguments.putString(CATEGORY_ID_EXTRA_KEY, parentCategory.id());
        arguments.putString(POST_ID_EXTRA_KEY, post.id());

        SingleCourseFragment fragment = new SingleCourseFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Get a new instance of fragment with post Id used for content loading and constraints about the loaded content.
     *
     * @param displayTitle if true, display the title in the view else keep it hidden.
     * @return a fragment.
     * */
    public static SingleCourseFragment newInstance(Category parentCategory, Post post, boolean displayTitle) {
        Bundle arguments = new Bundle();
        arguments.putString(CATEGORY_ID_EXTRA_KEY, parentCategory.id());
        arguments.putString(POST_ID_EXTRA_KEY, post.id());
        arguments.putBoolean(EXTRA_DISPLAY_TITLE, displayTitle);

        SingleCourseFragment fragment = new SingleCourseFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Simple mode hides the title, forces the non-Bristol layout, hides the quiz button and the
     * container background, and keeps the quiz disabled.
     */
    public static SingleCourseFragment newInstanceSimple(Category parentCategory, Post post) {
        Bundle arguments = new Bundle();
        arguments.putString(CATEGORY_ID_EXTRA_KEY, parentCategory.id());
        arguments.putString(POST_ID_EXTRA_KEY, post.id());
        arguments.putBoolean(EXTRA_DISPLAY_TITLE, false);
        arguments.putBoolean(EXTRA_BRISTOL_MODE, false);
        arguments.putBoolean(EXTRA_SIMPLE_MODE, true);

        SingleCourseFragment fragment = new SingleCourseFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Get a new instance of fragment with post Id used for content loading and constraints about the loaded content.
     *
     * @param displayTitle if true, display the title in the view else keep it hidden.
     * @param isBristolMode if true, display "Oxford message" style.
     * @return a fragment.
     * */
    public static Fragment newInstance(Category parentCategory, Post post, boolean displayTitle, boolean isBristolMode) {
        SingleCourseFragment fragment = newInstance(parentCategory, post, displayTitle);
        // Adds the flag to the bundle that the three-argument factory just attached with
        // setArguments.
        fragment.getArguments().putBoolean(EXTRA_BRISTOL_MODE, isBristolMode);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Both ids are mandatory; the boolean flags are optional and get defaults below.
        if (arguments == null ||
                !arguments.containsKey(CATEGORY_ID_EXTRA_KEY) ||
                !arguments.containsKey(POST_ID_EXTRA_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a post id.");
        }

        categoryId = arguments.getString(CATEGORY_ID_EXTRA_KEY);
        postId = arguments.getString(POST_ID_EXTRA_KEY);
        displayTitle = arguments.getBoolean(EXTRA_DISPLAY_TITLE, true);
        simpleMode = arguments.getBoolean(EXTRA_SIMPLE_MODE, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // isBristolMode was already set in onCreateView, which runs before onViewCreated, so
        // initWebView and loadCourse see the right mode.
        initTextToSpeech();
        initWebView();

        if (simpleMode) {
            btnQuiz.setVisibility(View.GONE);
            view.findViewById(R.id.container).setBackground(null);
        }

        // The category id goes to the presenter first, then the post load, with the mode chosen
        // when the layout was inflated.
        presenter.setParentCategory(categoryId);
        presenter.loadCourse(postId, isBristolMode);
    }

    private void initWebView() {
        contentWebView.setOnWebviewScrollChangedListener(this);

        if (!isBristolMode) {
            contentWebView.setWebViewClient(new BalthazarWebViewClient(this));
        } else {
            contentWebView.setBackgroundColor(0); //Make background of WebView transparent
            // This client reports banner taps to onOxfordBannerClicked as well as the usual page
            // callbacks.
            contentWebView.setWebViewClient(new BalthazarCourseOxfordWebViewClient(this));
        }

    }

    private void initTextToSpeech() {
        // Override colors with user's selected color
        ttsButton.setBackgroundTintList(AppThemeManager.INSTANCE.getMainColorStateList());

        // This is the same shared helper that createPresenter hands to the presenter, so the view
        // and the presenter drive one engine.
        textToSpeechHelper = TextToSpeechHelper.getInstance(getContext());
        textToSpeechHelper.initialize(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields are null; the delayed callbacks below check for
        // that before touching views.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected SingleCourseMvp.IPresenter createPresenter() {
        return new SingleCoursePresenter(DatasourceFactory.contentDatasource(getContext()), DatasourceFactory.analyticsManager(getContext()), TextToSpeechHelper.getInstance(getContext()), DatasourceFactory.appEventsManager(getContext()));
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = null;
        if (getArguments() != null) {
            // The layout depends on the mode, so the flag is read here rather than in onCreate.
            isBristolMode = getArguments().getBoolean(EXTRA_BRISTOL_MODE, false);
            v = isBristolMode ? inflater.inflate(R.layout.fragment_single_course_bristol, container, false) :
                                inflater.inflate(R.layout.fragment_single_course, container, false);
        }
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    //endregion

    //region ============== Implements SingleCourseMvp.IView ===============

    /**
     * Display the content in the webview.
     * @param title Title of the course.
     * @param htmlContent Course to be displayed.
     */
    @Override
    public void displayCourseContent(String title, String htmlContent) {

        //Start to show loader
        if(loaderView != null)
            loaderView.setVisibility(View.VISIBLE);

        // Bristol mode picks a random catchphrase: below API 23 (M) from the no-smiley array,
        // otherwise from the full array. For example, an array of 5 gives nextInt(5), an index
        // from 0 to 4. If the lookup throws, the default string from the line above is kept.
        if(isBristolMode) {
            String oxfordMessage = getString(R.string.oxford_ad_message3_text_no_smiley);
            //Get oxford message
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    int randomInt = new Random().nextInt(getResources().getStringArray(R.array.oxford_messages_no_smiley).length);
                    oxfordMessage = getResources().getStringArray(R.array.oxford_messages_no_smiley)[randomInt];
                } else {
                    int randomInt = new Random().nextInt(getResources().getStringArray(R.array.oxford_messages).length);
                    oxfordMessage = getResources().getStringArray(R.array.oxford_messages)[randomInt];
                }
            } catch (Exception e){
                Timber.e("Could not get a random catchphrase for oxford");
            }


            // An empty title is passed when displayTitle is false, so the template renders no
            // heading.
            OxfordMustachItem item = new OxfordMustachItem(displayTitle ? title : "", htmlContent, oxfordMessage);
            contentWebView.loadMustacheTemplate(BalthazarWebViewTemplate.COURSE_BRISTOL_OXFORD, item);
        } else {
            SimpleMustacheData data = SimpleMustacheData.create(displayTitle ? title : "", htmlContent);
            contentWebView.loadMustacheTemplate(BalthazarWebViewTemplate.COURSE, data);
        }
    }

    /**
     * Display "read to me" button.
     */
    @Override
    public void displayTextToSpeechButton() {
        ttsButton.show();
    }

    @Override
    public void hideTextToSpeechButton() {
        ttsButton.hide();
    }

    private void showProgressBar() {
        // The guard stops a repeated show from restarting the fade. setListener(null) drops the
        // end listener left by hideProgressBar; otherwise a fade-out still pending could set the
        // bar INVISIBLE right after this fade-in.
        if (ttsProgressBar.getVisibility() != View.VISIBLE) {
            ttsProgressBar.setAlpha(0f);
            ttsProgressBar.setVisibility(View.VISIBLE);
            ttsProgressBar.animate()
                    .alpha(1f)
                    .setListener(null);
        }
    }

    private void hideProgressBar() {
        if (ttsProgressBar.getVisibility() == View.VISIBLE) {
            // The bar fades out and is then made INVISIBLE, keeping its layout space. The null
            // check covers a view unbound before the animation ends.
            ttsProgressBar.animate()
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if(ttsProgressBar != null) {
                                ttsProgressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Change the central (sound) button icon to "stop".
     */
    @Override
    public void setStopButtonMode() {
        ttsButton.setImageResource(R.drawable.ic_stop_white_24dp);
        // The next tap on ttsButton will stop speech.
        canStartPodcast = false;
    }

    /**
     * Change the central (sound) button icon to "play".
     */
    @Override
    public void setPlayButtonMode() {
        ttsButton.setImageResource(R.drawable.ic_play);
        // The progress bar is hidden here too, because play mode is also reached when speech ends
        // or is stopped.
        hideProgressBar();
        canStartPodcast = true;
    }

    @Override
    public void setHasFloatingButton() {
        // This enables the speech button for the scroll logic and makes the first tap start
        // speech.
        hasPodcastButton = true;
        canStartPodcast = true;
    }

    /**
     * Mark the central (sound) button as "is playing something".
     */
    @Override
    public void textToSpeechStarted() {
        // The spinner shown in onTextToSpeechButtonClicked is removed once speech has really
        // begun.
        hideProgressBar();
        setStopButtonMode();
    }

    @Override
    public void setQuizButtonAvailable(Category parentCategory) {
        // Even when the presenter offers a quiz, simple mode keeps the quiz button disabled.
        hasQuizButton = !simpleMode;
        this.parentCategory = parentCategory;
    }

    @Override
    public void openQuiz() {
        Intent intent = QuizActivity.getQuizStartingIntent(getContext(), parentCategory);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing QuizActivity in the task to the front
        // instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Replace border color with default one or color passed in parameter
     */
    @Override
    public void setBristolBorderColor(String color) {
        // A null or empty color falls back to the theme's main color. Any other value must be a
        // string that Color.parseColor accepts, such as "#RRGGBB".
        if (TextUtils.isEmpty(color)) {
            color = AppThemeManager.INSTANCE.getMainColorAsHex();
        }
        if (borderBristol != null && borderBristol.getBackground() != null) {
            // SRC_IN recolors the border drawable while keeping its shape.
            borderBristol.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper returns true when the result belonged to it; any other result goes to the
        // default handling.
        if (!textToSpeechHelper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //endregion

    //region ============== implements butterknife.OnClickListener ===============

    @OnClick(R.id.btn_quiz)
    void onQuizButtonClicked() {
        presenter.onQuizButtonClicked();
    }

    @OnClick(R.id.tts_button)
    /* package */ void onTextToSpeechButtonClicked() {
        // The UI switches first: spinner plus stop icon before speech is requested, or the play
        // icon before it is stopped. textToSpeechStarted later hides the spinner.
        if (canStartPodcast) {
            showProgressBar();
            setStopButtonMode();

            presenter.startTextToSpeech();
        } else {
            setPlayButtonMode();

            presenter.stopTextToSpeech();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Presenter events are only registered between onStart and onStop, matching the visible
        // lifetime.
        registerTTSEvent();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterTTSEvent();
    }

    private void registerTTSEvent() {
        presenter.registerEvents();
    }

    private void unregisterTTSEvent() {
        presenter.unregisterEvents();
    }

    //endregion

    //region ============== Implements IViewPagerItem ===============

    @Override
    public void onPageVisible(int position, boolean isPageVisible) {
        //Do nothing here
    }

    //endregion

    //region ============== Implements BalthazarWebViewClient.WebViewClientListener ===============

    @Override
    public void onPageFinishedLoading() {
        // The loader shown by displayCourseContent is hidden once the page has rendered.
        if (loaderView != null) {
            loaderView.setVisibility(View.GONE);
        }

        // A page too short to scroll never fires onScrollChange, so the end-of-page check runs
        // once 1000 ms after loading; it is what shows the buttons in that case.
        if (hasPodcastButton || hasQuizButton || !displayTitle) {
            if (contentWebView != null) {
                // The padding is set through JavaScript on the loaded document, because it applies
                // to the page body and not to the WebView.
                contentWebView.evaluateJavascriptCompat("document.body.style.paddingBottom = '" + WEBVIEW_CONTENT_PADDING_BOTTOM + "px';");
            }

            new Handler().postDelayed(this::onWebviewEndReached, 1000);
        }
    }

    @Override
    public void openImageUrl(String url) {
        PhotoViewerActivity.start(getActivity(), url);
    }

    //endregion

    //region ============== Implements BalthazarWebView.OnWebviewScrollChangeListener ===============

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // At the bottom the buttons are only shown; otherwise direction decides. For example,
        // scrollY 200 from 210 is up with diff 10 > 6, so buttons show; 204 from 200 has diff 4,
        // which is ignored.
        if (!onWebviewEndReached()) {
            int diff = Math.abs(scrollY - oldScrollY);

            if (scrollY < oldScrollY && diff > SCROLL_THRESHOLD) {
                // On scroll up
                if (hasPodcastButton) {
                    ttsButton.show();
                }

                if (hasQuizButton) {
                    btnQuiz.show();
                }
            } else if (scrollY > oldScrollY && diff > SCROLL_THRESHOLD) {
                // On scroll down
                ttsButton.hide();
                btnQuiz.hide();

            }
        }

    }

    /**
     * Si on a atteint le fond du webview, on affiche les boutons flottants disponibles
     * @return true si on a atteint le bas du webview
     */
    private boolean onWebviewEndReached() {
        // canScrollVertically(1) is false when no further downward scroll is possible, which means
        // the end is reached. This method only shows buttons, never hides them.
        if (contentWebView != null && !contentWebView.canScrollVertically(1)) {
            if (hasPodcastButton) {
                ttsButton.show();
            }

            if (hasQuizButton) {
                btnQuiz.show();
            }

            return true;
        }

        return false;
    }

    //endregion

    @Override
    public void onOxfordBannerClicked() {
        // The loader stays visible while the presenter handles the banner; hideAdClickedProgress
        // removes it.
        if(loaderView != null)
            loaderView.setVisibility(View.VISIBLE);
        if (presenter != null) {
            presenter.onOxfordBannerClicked();
        }
    }

    @Override
    public void hideAdClickedProgress() {
        if(loaderView != null)
            loaderView.setVisibility(View.GONE);
        // After the local loader is hidden, the base fragment's own ad-click progress handling
        // still runs.
        super.hideAdClickedProgress();
    }
}
