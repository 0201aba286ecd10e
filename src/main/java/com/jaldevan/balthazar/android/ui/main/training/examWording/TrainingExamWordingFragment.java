/*
 * Shows the wording screen for one category: the wording in a web view under a header of duration
 * and coefficient, and a single button that starts, continues or shows results. The fragment reads
 * a required category id and an optional training type from its arguments and hands both to the
 * presenter once the view exists; the presenter then calls back into the display methods. Each
 * resume asks the presenter to recompute progression, which sets the button label. When the page
 * finishes loading, the header height becomes the page's top padding, and the header is shifted as
 * the page scrolls so it moves with the content.
 */
package com.jaldevan.balthazar.android.ui.main.training.examWording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate;
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.QuizResultsActivity;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity;
import com.jaldevan.balthazar.android.utils.FormatUtils;

public class TrainingExamWordingFragment extends AbstractMainFragment<TrainingExamWordingMvp.IPresenter> implements TrainingExamWordingMvp.IView, BalthazarWebViewClient.WebViewClientListener {

    /**
     * Argument key for the category id; onCreate refuses to run without it.
     */
    private static final String CATEGORY_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.training.examWording.TrainingExamWordingFragment.categoryId";

    /**
     * Argument key for the optional training type, stored only when one is given.
     */
    private static final String TRAINING_TYPE_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.training.examWording.TrainingExamWordingFragment.trainingType";

    @BindView(R.id.training_exam_wording_webview)
    BalthazarWebView wordingWebView;

    /**
     * Header above the web view holding the duration and coefficient rows; its height sets the
     * page's top padding, and it is shifted as the page scrolls.
     */
    @BindView(R.id.training_exam_wording_annals_info_container)
    View durationAndCoefficientContainer;

    @BindView(R.id.training_exam_wording_duration_container)
    View durationContainer;

    @BindView(R.id.training_exam_wording_duration_value_textview)
    TextView durationTextView;

    @BindView(R.id.training_exam_wording_coefficient_container)
    View coefficientContainer;

    @BindView(R.id.training_exam_wording_coefficient_value_textview)
    TextView coefficientTextView;

    @BindView(R.id.training_exam_wording_start_button)
    TextView startButton;

    private Unbinder unbinder;

    private String categoryId;

    private TrainingType trainingType;

    /**
     * Stores only the category's id, not the category itself; a null training type is left out of
     * the arguments, and onCreate reads its absence back as null.
     */
    public static TrainingExamWordingFragment newInstance(Category category, TrainingType trainingType) {

        Bundle arguments = new Bundle();
        arguments.putString(CATEGORY_ID_EXTRA_KEY, category.id());
        if (trainingType != null) {
            arguments.putSerializable(TRAINING_TYPE_EXTRA_KEY, trainingType);
        }

        TrainingExamWordingFragment fragment = new TrainingExamWordingFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        // Fails fast when the fragment was created without newInstance's arguments, since every
        // later load depends on the category id.
        if (arguments == null || !arguments.containsKey(CATEGORY_ID_EXTRA_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }

        categoryId = arguments.getString(CATEGORY_ID_EXTRA_KEY);

        if (arguments.containsKey(TRAINING_TYPE_EXTRA_KEY)) {
            trainingType = (TrainingType) arguments.getSerializable(TRAINING_TYPE_EXTRA_KEY);
        } else {
            trainingType = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; callbacks arriving after this must not touch them, which
        // onPageFinishedLoading guards with its getView check.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected TrainingExamWordingMvp.IPresenter createPresenter() {
        return new TrainingExamWordingPresenter(
                DatasourceFactory.contentDatasource(getContext())
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_training_exam_wording, container, false);
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the button state on each return to the screen; the presenter ignores this
        // until a category has been loaded.
        presenter.refreshProgression();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        // Routes page-finished events from the web view back to this fragment as its
        // WebViewClientListener.
        this.wordingWebView.setWebViewClient(
                new BalthazarWebViewClient(this)
        );

        this.wordingWebView.setOnWebviewScrollChangedListener(new BalthazarWebView.OnWebviewScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Moves the header up by exactly the page's scroll offset: at a scroll of 120 px
                // it sits 120 px above its resting place, so it appears to scroll with the
                // wording.
                durationAndCoefficientContainer.setTranslationY(-wordingWebView.getScrollY());
            }
        });

        // The training type is passed before loading starts so that, when progression arrives, the
        // presenter knows whether to also fetch exam progression.
        presenter.setTrainingType(trainingType);
        presenter.loadCategory(categoryId);
    }

    @Override
    public void displayDuration(int duration) {
        durationContainer.setVisibility(View.VISIBLE);
        // The duration is formatted as hours and minutes, using the localized separator string.
        String durationString = FormatUtils.getHoursAndMinutesDurationString(duration, getString(R.string.common_duration_hour_separator));
        this.durationTextView.setText(durationString);
    }

    @Override
    public void hideDurationView() {
        durationContainer.setVisibility(View.GONE);
    }

    @Override
    public void displayCoefficient(int coefficient) {
        coefficientContainer.setVisibility(View.VISIBLE);
        this.coefficientTextView.setText(String.valueOf(coefficient));
    }

    @Override
    public void hideCoefficientView() {
        coefficientContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideAnnalsInfoViews() {
        durationAndCoefficientContainer.setVisibility(View.GONE);
    }

    @Override
    public void displayWording(String wording) {

        // Pairs a localized title with the wording as the data rendered through the
        // MATHJAX_DEFAULT template.
        final SimpleMustacheData mustacheData = SimpleMustacheData.create(
                getString(R.string.training_annals_annalsContentScreen_wording_title_text),
                wording
        );

        this.wordingWebView.loadMustacheTemplate(
                BalthazarWebViewTemplate.MATHJAX_DEFAULT,
                mustacheData
        );
    }

    @Override
    public void launchQuizScreen(Category category, TrainingType trainingType) {
        startActivity(
                QuizActivity.getQuizStartingIntent(
                        getContext(),
                        category,
                        trainingType
                )
        );
    }

    @Override
    public void launchQuizResultsScreen(Category category, TrainingType trainingType) {
        startActivity(
                QuizResultsActivity.getQuizResultStartingIntent(
                        getContext(),
                        category,
                        trainingType
                )
        );
    }

    @Override
    public void displayStartButton() {
        // The button keeps a single click handler and only its label changes; the presenter
        // decides at click time which screen to open.
        startButton.setText(R.string.quizWordingScreen_startButton_title);
    }

    @Override
    public void displayRestartButton() {
        startButton.setText(R.string.quizWordingScreen_continueButton_title);
    }

    @Override
    public void displayResultsButton() {
        startButton.setText(R.string.quizWordingScreen_resultsButton_title);
    }

    @Override
    public void onPageFinishedLoading() {
        // The page can finish loading after the view is destroyed, when the bound fields are
        // already null.
        if (getView() == null) {
            return;
        }

        final int headerHeight = this.durationAndCoefficientContainer.getHeight();
        // The header height is in pixels and is converted to density-independent units before it
        // is used as CSS padding: a 300 px header at density 2.0 gives floor(150.0) = 150, applied
        // as 150px.
        final int headerHeightDp = Double.valueOf(Math.floor(headerHeight / getContext().getResources().getDisplayMetrics().density)).intValue();

        // The web view is revealed only once the page has loaded.
        this.wordingWebView.setVisibility(View.VISIBLE);

        // Top padding equal to the header height keeps the start of the wording from sitting under
        // the header.
        this.wordingWebView.evaluateJavascriptCompat(
                "document.body.style.paddingTop = '" + headerHeightDp + "px';"
        );
    }

    @OnClick(R.id.training_exam_wording_start_button)
    public void onStartButtonClicked() {
        presenter.onStartButtonClicked();
    }

    @Override
    public void openImageUrl(String imageUrl) {
        // Opens the image URL in PhotoViewerActivity, started from the host activity.
        PhotoViewerActivity.start(getActivity(), imageUrl);
    }

}
