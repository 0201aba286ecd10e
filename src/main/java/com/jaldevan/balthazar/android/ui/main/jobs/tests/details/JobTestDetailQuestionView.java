/*
 * Renders one job test question as a pager page, drawing the question in a web view from a
 * mustache template beneath a header that shows its position and progress. Choice clicks from the
 * web view client go to the presenter, and the presenter calls back here to redraw the page or
 * change the bottom button. Those button and answer callbacks are passed on to the hosting
 * JobTestDetailActivity when the context is one. The header moves with the web view's scroll, and
 * once the page loads the body gets top padding equal to the header height. The web view stays
 * hidden from each load until that padding is set.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.tests.details;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestQuestionProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestQuizProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.adapters.IViewPagerItem;
import com.jaldevan.balthazar.android.ui.core.views.CircularProgressBar;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarQuestionWebViewClient;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuestionMustacheItem;
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity;
import com.jaldevan.balthazar.android.utils.IntentUtils;

import java.util.List;

@Deprecated
public class JobTestDetailQuestionView extends FrameLayout implements
        BalthazarQuestionWebViewClient.QuestionChoiceSelectionListener, JobTestDetailQuestionMvp.IView, IViewPagerItem {

    /**
     * Built in init, so it stays null when the view is shown in the layout editor.
     */
    private JobTestDetailQuestionPresenter presenter;

    @BindView(R.id.question_web_view)
    BalthazarWebView webView;

    @BindView(R.id.question_quiz_progression_container)
    View headerContainer;

    @BindView(R.id.question_quiz_progression_progressbar)
    CircularProgressBar questionProgressBar;

    @BindView(R.id.question_quiz_progression_current)
    TextView questionPosition;

    @BindView(R.id.question_quiz_progression_total)
    TextView questionTotal;

    public JobTestDetailQuestionView(@NonNull Context context) {
        super(context);

        initLayout(context);
        // In edit mode only the layout is inflated; binding, presenter and web view setup are
        // skipped.
        if (!isInEditMode()) {
            init(context, null);
        }
    }

    public JobTestDetailQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initLayout(context);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public JobTestDetailQuestionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout(context);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public JobTestDetailQuestionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initLayout(context);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }



    private void initLayout(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // which ButterKnife.bind then finds by id.
        LayoutInflater.from(context).inflate(R.layout.view_job_test_question, this, true);

        int padding = getResources().getDimensionPixelOffset(R.dimen.spacing_medium);
        this.setPadding(padding, 0, padding, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        ButterKnife.bind(this);

        initPresenter();
        initWebView();
    }

    private void initPresenter() {
        presenter = new JobTestDetailQuestionPresenter(DatasourceFactory.contentDatasource(getContext()));
        presenter.attachView(this);
    }

    private void initWebView() {
        webView.setWebViewClient(new BalthazarQuestionWebViewClient(this));

        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setOnWebviewScrollChangedListener(new BalthazarWebView.OnWebviewScrollChangeListener() {
            @Override
            public void onScrollChange(View scrollParent, int l, int t, int oldl, int oldt) {
                // Moving the header up by the scroll offset keeps it glued to the page content,
                // e.g. scrollY 120 gives translationY -120.
                if (ViewCompat.isAttachedToWindow(scrollParent)) {
                    headerContainer.setTranslationY(-webView.getScrollY());
                }
            }
        });
    }

    public void setModel(@NonNull JobTestQuizProgression progression, @NonNull JobTestQuestionProgression model, int position, int total) {
        // The presenter runs first, so the page content starts loading before the header texts
        // change.
        presenter.setModel(progression, model, position, total);

        // position is zero-based: position 2 of total 5 reads "3" and "/5".
        questionPosition.setText(String.valueOf(position + 1));
        questionTotal.setText(String.format("/%s", String.valueOf(total)));

        // Progress uses the zero-based position, so the first question shows 0 of total.
        questionProgressBar.setMax(total);
        questionProgressBar.setProgress(position);
    }

    @Override
    public void setWebViewData(@NonNull Question question, List<Integer> choiceSelectedIndexes, QuestionProgressionStatus progressionStatus) {
        Resources res = getResources();

        // Selected indexes go in as a JavaScript array literal; the second list is always the
        // empty literal "[]".
        QuestionMustacheItem mustacheData = QuestionMustacheItem.create(
                "file:///android_asset/MathJax",
                "file:///android_asset/fonts/Avenir",
                question,
                res.getString(R.string.courseAndQuiz_quizScreen_answer_right_title_text),
                res.getString(R.string.courseAndQuiz_quizScreen_answer_wrong_title_text),
                "",
                progressionStatus,
                getJavascriptArray(choiceSelectedIndexes),
                getJavascriptArray(null),
                false,
                ""
        );

        // Kept hidden until onPageFinishedLoading has added the header padding, so content never
        // shows under the header first.
        this.webView.setVisibility(View.GONE);
        this.webView.loadMustacheTemplate(BalthazarWebViewTemplate.QUESTION, mustacheData);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Joins items with ", " inside brackets and puts strings in single quotes: [1, 3] gives "[1,
     * 3]", ["a"] gives "['a']", and null or empty gives "[]".
     */
    @NonNull
    private <T> String  getJavascriptArray(List<T> javaList) {
        StringBuilder arrayPositionsBuilder = new StringBuilder();
        arrayPositionsBuilder.append("[");
        if (javaList!=null) {
            for (int i = 0; i < javaList.size(); i++) {
                if (i>0) {
                    arrayPositionsBuilder.append(", ");
                }
                T currentObject = javaList.get(i);
                if (currentObject instanceof String) {
                    arrayPositionsBuilder.append("'");
                    arrayPositionsBuilder.append(currentObject);
                    arrayPositionsBuilder.append("'");
                }
                else {
                    arrayPositionsBuilder.append(currentObject);
                }
            }
        }
        arrayPositionsBuilder.append("]");
        return arrayPositionsBuilder.toString();
    }

    @Override
    public void launchUrlIntent(String url) {
        // Empty or null URLs are ignored and start no activity.
        if (!TextUtils.isEmpty(url)) {
            getContext().startActivity(IntentUtils.createUrlIntent(url));
        }
    }

    @Override
    public void onPageFinishedLoading() {
        if (ViewCompat.isAttachedToWindow(this)) {
            // header height in dp

            int height = headerContainer.getHeight();
            // The header's pixel height is turned into CSS pixels: 168 px at density 2.0 gives 84,
            // and fractions are floored.
            int heightDp = (int)(Math.floor(height / getContext().getResources().getDisplayMetrics().density));

            webView.setVisibility(View.VISIBLE);
            // The web view is made visible only while attached; if detached, it stays hidden.
            webView.evaluateJavascriptCompat("document.body.style.paddingTop = '"+heightDp+"px';");
        }
    }

    @Override
    public void onChoiceClicked(int choiceClickedIndex, int nbSelectedNodes) {
        presenter.onChoiceClicked(choiceClickedIndex, nbSelectedNodes);
    }

    @Override
    public void onChoiceSelected(List<Integer> choiceSelectedIndexList) {

    }

    @Override
    public void onBackClicked() {

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The presenter is attached again on reattach, since onDetachedFromWindow detaches it.
        presenter.attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        presenter.detachView();
    }

    @Override
    public void displayNextButton() {
        // Each bottom-button and answer callback below does nothing unless the context is a
        // JobTestDetailActivity.
        if (getContext() instanceof JobTestDetailActivity) {
            ((JobTestDetailActivity) getContext()).displayNextButton();
        }
    }

    @Override
    public void displayEndQuizButton() {
        if (getContext() instanceof JobTestDetailActivity) {
            ((JobTestDetailActivity) getContext()).displayEndQuizButton();
        }
    }

    @Override
    public void hideBottomButton() {
        if (getContext() instanceof JobTestDetailActivity) {
            ((JobTestDetailActivity) getContext()).hideBottomButton();
        }
    }

    @Override
    public void onQuestionAnswered(int position) {
        if (getContext() instanceof JobTestDetailActivity) {
            ((JobTestDetailActivity) getContext()).onQuestionAnswered(position);
        }
    }

    @Override
    public void onPageVisible(int position, boolean pageVisible) {
        // The presenter refreshes the bottom button only when the page becomes visible.
        presenter.onPageVisible(position, pageVisible);
    }

    @Override
    public void openImageUrl(String imageUrl) {
        PhotoViewerActivity.start(getContext(), imageUrl);
    }
}
