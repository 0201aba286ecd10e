/*
 * Shows the wording of a training annal category in a web view under a header that holds the
 * duration, coefficient and exam controls. newInstance stores the category id and exam flag as
 * arguments, and onCreate reads them back. onViewCreated sets up the web view, then gives the
 * presenter the flag before asking it to load the category; the presenter answers through the
 * display and hide methods. The header scrolls with the web view, and once the page loads, the
 * body gets top padding equal to the header height. The timer and the pause and done buttons are
 * driven from outside IView, and their clicks go to the host activity.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.wording;

import android.content.Context;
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
import com.jaldevan.balthazar.android.ui.core.BaseMvpFragment;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate;
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData;
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.ITrainingAnnalsActivity;
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity;
import com.jaldevan.balthazar.android.utils.FormatUtils;

public class TrainingAnnalsWordingFragment extends BaseMvpFragment<TrainingAnnalsWordingMvp.IPresenter> implements TrainingAnnalsWordingMvp.IView, BalthazarWebViewClient.WebViewClientListener {

    /**
     * Prefixed with the class name so the keys cannot collide with other entries in the arguments
     * bundle.
     */
    private static final String CATEGORY_ID_EXTRA_KEY = TrainingAnnalsWordingFragment.class.getName() + ".categoryId";
    private static final String IS_EXAM_EXTRA_KEY = TrainingAnnalsWordingFragment.class.getName() + ".isExam";

    private Unbinder unbinder;

    @BindView(R.id.training_annals_wording_webview_header_container)
    View headerView;

    @BindView(R.id.training_annals_wording_exam_container)
    View examContainer;

    @BindView(R.id.training_annals_wording_timer_textview)
    TextView examTimerTextView;

    @BindView(R.id.training_annals_wording_pause_button_textview)
    TextView examPauseButton;

    @BindView(R.id.training_annals_wording_done_button_textview)
    TextView examDoneButton;

    @BindView(R.id.training_annals_wording_annals_info_container)
    View annalsInfoContainer;

    @BindView(R.id.training_annals_wording_duration_container)
    View durationContainer;

    @BindView(R.id.training_annals_wording_coefficient_container)
    View coefficientContainer;

    @BindView(R.id.training_annals_wording_duration_value_textview)
    TextView durationTextView;

    @BindView(R.id.training_annals_wording_coefficient_value_textview)
    TextView coefficientTextView;

    @BindView(R.id.training_annals_wording_webview)
    BalthazarWebView wordingWebView;

    private String categoryId;
    private boolean isExam;
    /**
     * Set only when the host implements ITrainingAnnalsActivity and cleared in onDetach, so the
     * click handlers check it for null.
     */
    private ITrainingAnnalsActivity activity;

    /**
     * category must be non-null; only its id is kept, and the presenter loads the category again
     * from that id.
     */
    public static TrainingAnnalsWordingFragment newInstance(Category category, boolean isExam) {
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID_EXTRA_KEY, category.id());
        args.putBoolean(IS_EXAM_EXTRA_KEY, isExam);

        TrainingAnnalsWordingFragment fragment = new TrainingAnnalsWordingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ITrainingAnnalsActivity) {
            activity = (ITrainingAnnalsActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_training_annals_wording, container, false);
        // The unbinder is released in onDestroyView; until then the bound fields point into this
        // root view.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // A missing id fails fast at creation. A missing exam flag reads as false, the default of
        // Bundle.getBoolean.
        if (bundle == null || !bundle.containsKey(CATEGORY_ID_EXTRA_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }

        categoryId = bundle.getString(CATEGORY_ID_EXTRA_KEY);
        isExam = bundle.getBoolean(IS_EXAM_EXTRA_KEY);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This fragment is the client's listener, receiving onPageFinishedLoading and
        // openImageUrl.
        wordingWebView.setWebViewClient(new BalthazarWebViewClient(this));
        // The header moves up by the web view's scroll offset, so at scrollY 120 its translationY
        // is -120 and it appears to scroll with the text.
        wordingWebView.setOnWebviewScrollChangedListener((v, l, t, oldl, oldt) -> headerView.setTranslationY(-wordingWebView.getScrollY()));

        // The exam flag goes first because setIsExam updates the exam views immediately, before
        // any category arrives.
        presenter.setIsExam(isExam);
        presenter.loadCategory(categoryId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, which is why the late callbacks below check
        // getView first.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected TrainingAnnalsWordingMvp.IPresenter createPresenter() {
        return new TrainingAnnalsWordingPresenter(DatasourceFactory.contentDatasource(getContext()));
    }

    @Override
    public void displayWording(String wording) {
        wordingWebView.setVisibility(View.VISIBLE);
        // The localized title and the category wording fill the template the web view renders.
        SimpleMustacheData mustacheData = SimpleMustacheData.create(getString(R.string.training_annals_annalsContentScreen_wording_title_text), wording);
        wordingWebView.loadMustacheTemplate(BalthazarWebViewTemplate.MATHJAX_DEFAULT, mustacheData);
    }

    @Override
    public void hideWording() {
        wordingWebView.setVisibility(View.GONE);
    }

    @Override
    public void displayCoefficient(int coefficient) {
        coefficientTextView.setText(String.valueOf(coefficient));
    }

    @Override
    public void displayDuration(int duration) {
        String durationString = FormatUtils.getHoursAndMinutesDurationString(duration, getString(R.string.common_duration_hour_separator));
        durationTextView.setText(durationString);
    }

    @Override
    public void hideCoefficientView() {
        coefficientContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideDurationView() {
        durationContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideAnnalsInfoViews() {
        annalsInfoContainer.setVisibility(View.GONE);
    }

    @Override
    public void displayExamContent() {
        examContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideExamContent() {
        examContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinishedLoading() {
        // The page-load callback can arrive after the view was destroyed, when the bound fields
        // are already null.
        if (getView() == null) {
            return;
        }

        int headerHeightPx = headerView.getHeight();
        float density = getContext().getResources().getDisplayMetrics().density;
        // The pixel height is converted to dp for the CSS padding, so 168 px at density 2.0 gives
        // 84 and the script sets paddingTop to '84px'.
        double headerHeightDp = Math.floor(headerHeightPx / density);

        wordingWebView.setVisibility(View.VISIBLE);
        // The padding pushes the wording below the overlaid header so its first lines are not
        // hidden.
        wordingWebView.evaluateJavascriptCompat("document.body.style.paddingTop = '" + (int) headerHeightDp + "px';");
    }

    @OnClick(R.id.training_annals_wording_pause_button_textview)
    public void onExamPauseButtonClicked() {
        if (activity != null) {
            activity.onExamPauseButtonClicked();
        }
    }

    @OnClick(R.id.training_annals_wording_done_button_textview)
    public void onExamDoneButtonClicked() {
        if (activity != null) {
            activity.onExamDoneButtonClicked();
        }
    }

    /**
     * Public but not part of IView; it returns early when the view is gone because the timer text
     * view would be null.
     */
    public void updateTimerView(int timeInSeconds) {
        if (getView() == null) {
            return;
        }

        String separator = getString(R.string.common_timer_separator);
        String timerText = FormatUtils.getHoursMinutesAndSecondsDurationString(timeInSeconds, separator, separator);
        examTimerTextView.setText(timerText);
    }

    public void displayResumeButton() {
        // The resume state reuses the restart label text.
        examPauseButton.setText(R.string.training_annals_annalsContentScreen_wording_restart_button_text);
    }

    public void displayPauseButton() {
        examPauseButton.setText(R.string.training_annals_annalsContentScreen_wording_pause_button_text);
    }

    /**
     * Both buttons are disabled and dimmed to 40% opacity; the getView guard avoids touching
     * unbound fields.
     */
    public void disableExamButtons() {
        if (getView() == null) {
            return;
        }

        examPauseButton.setEnabled(false);
        examPauseButton.setAlpha(0.4f);
        examDoneButton.setEnabled(false);
        examDoneButton.setAlpha(0.4f);
    }

    @Override
    public void openImageUrl(String url) {
        // Image links tapped in the wording open in the full-screen photo viewer.
        PhotoViewerActivity.start(getActivity(), url);
    }
}
