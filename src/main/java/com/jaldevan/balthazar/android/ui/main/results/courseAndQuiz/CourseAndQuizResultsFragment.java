/*
 * Shows the course-and-quiz results screen: a completion list, a charts list, and top and flop
 * cards. These are driven by a CourseAndQuizResultsPresenter that calls back through the IView
 * methods here. onCreateView binds the views, onViewCreated infers tablet mode from whether the
 * second-column view exists and builds both adapters, and onResume asks the presenter to load data
 * each time. On tablet, constraint changes on the content ConstraintLayout reshape the columns as
 * cards appear or sections stay empty, and discipline details open as a dialog rather than an
 * activity. onDestroyView releases the presenter's subscription.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.BaseApplication;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.ads.adsList.AdsListAdapter;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsFragment;
import com.jaldevan.balthazar.android.ui.main.results.details.DisciplineResultsDetailsActivity;
import com.jaldevan.balthazar.android.ui.main.results.details.DisciplineResultsDetailsFragment;
import com.jaldevan.balthazar.android.utils.UIUtils;

import java.util.List;

public class CourseAndQuizResultsFragment extends ContentResultsFragment<CourseAndQuizResultsMvp.IPresenter, CategoryWithIconContentProgression>
        implements CourseAndQuizResultsMvp.IView, ErrorView.ErrorButtonListener {

    /**
     * The same request code is used for both the details activity and the quiz activity.
     */
    public static final int DETAILS_REQUEST_CODE = 25;

    @BindView(R.id.progress_list_recyclerview)
    RecyclerView recyclerViewProgresses;

    @BindView(R.id.card_top)
    ViewGroup cardTop;
    @BindView(R.id.card_flop)
    ViewGroup cardFlop;
    @BindView(R.id.group_topflop)
    ViewGroup containerTopFlop;

    @BindView(R.id.recycler_view_charts)
    RecyclerView recyclerViewCharts;

    @BindView(R.id.content_container)
    View contentContainer;

    // Tablet
    private View tabletContainerColumn1;
    /**
     * These stay null when the inflated layout lacks the ids. The tablet-only steps check for null
     * before using them, and onViewCreated uses the presence of column 2 to set isTablet.
     */
    private View tabletContainerColumn2;
    private ConstraintLayout tabletConstraintLayout;

    /**
     * Both adapters are created in onViewCreated. progressAdapter must exist before
     * setCourseAndQuizProgressList or tabletHideColumn2IfEmpty runs, because neither checks it for
     * null.
     */
    private ResultsDisciplineCompletionAdapter progressAdapter;
    private RadarChartsResultsAdapter chartsAdapter;

    /**
     * A null category gives an empty argument bundle without the category id key.
     */
    public static CourseAndQuizResultsFragment newInstance(Category category) {
        Bundle args = new Bundle();
        if (category != null) {
            args.putString("com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsFragment.categoryId", category.id());
        }

        CourseAndQuizResultsFragment fragment = new CourseAndQuizResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_and_quiz_results, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // findViewById is used instead of binding because these views exist only in some layouts
        // and may be null.
        tabletContainerColumn1 = rootView.findViewById(com.jaldevan.bonsplans.R.id.list_recyclerview);
        tabletContainerColumn2 = rootView.findViewById(R.id.scroll_view2);

        View contentContainerView = rootView.findViewById(R.id.content_container);
        // The cast is made only when content_container is a ConstraintLayout; otherwise
        // tabletConstraintLayout stays null.
        if (contentContainerView instanceof ConstraintLayout) {
            tabletConstraintLayout = (ConstraintLayout) contentContainerView;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tablet mode is inferred from the layout: the second-column view is found only when the
        // inflated layout contains it.
        isTablet = (tabletContainerColumn2 != null);

        setupProgressionRecyclerView();

        chartsAdapter = new RadarChartsResultsAdapter(presenter);
        setupChartsRecyclerView(recyclerViewCharts, chartsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data is reloaded on every resume, so results are fetched again after returning from a
        // quiz or the details screen.
        if (presenter != null) {
            presenter.loadData();
        }
    }

    private void setupProgressionRecyclerView() {
        progressAdapter = new ResultsDisciplineCompletionAdapter(presenter);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerViewProgresses.setLayoutManager(manager);
        recyclerViewProgresses.setAdapter(progressAdapter);
        // Nested scrolling is turned off so the list moves with its enclosing container instead of
        // scrolling on its own.
        recyclerViewProgresses.setNestedScrollingEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with loadData in onResume: the subscription is released when the view is
        // destroyed.
        if (presenter != null) {
            presenter.releaseSubscription();
        }
    }

    @Override
    protected CourseAndQuizResultsMvp.IPresenter createPresenter() {
        Context context = getContext();
        // The presenter is built from the context's content datasource, its analytics manager, and
        // the screenshot-mode flag.
        return new CourseAndQuizResultsPresenter(
                DatasourceFactory.contentDatasource(context),
                DatasourceFactory.analyticsManager(context),
                BaseApplication.isScreenshotMode(context));
    }

    @Override
    protected AdsListAdapter<CategoryWithIconContentProgression> createAdapter() {
        return null;
    }

    @Override
    protected void setupRecyclerView() {
    }

    @Override
    public void setItemList(List<CategoryWithIconContentProgression> itemList) {
    }

    /**
     * Fades the error view out and the whole content container in. The container is also made
     * VISIBLE, because a change of alpha alone does not show a GONE view.
     */
    @Override
    public void displayContentList() {
        // Hide error view
        errorView.animate().alpha(0.0f);

        super.displayContentList();

        contentContainer.animate().alpha(1f);
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContentList() {
        super.hideContentList();

        // Only fades to transparent and leaves visibility unchanged, so displayContentList can
        // fade the container back in.
        contentContainer.animate().alpha(0f); // contentContainer contains all screen content
    }

    @Override
    public void displayNoContentErrorView() {
        // Fills the error view with the no-results icon, texts and button, wires the button to
        // this fragment's onErrorButtonClicked, and then fades the view in.
        errorView.setErrorIcon(R.drawable.sad);
        errorView.setErrorTitle(getString(R.string.resultsScreen_quiz_noResults_title_text));
        errorView.setErrorText(getString(R.string.resultsScreen_quiz_noResults_description_text));
        errorView.setErrorButtonListener(getString(R.string.resultsScreen_quiz_noResults_button_text), this);
        errorView.animate().alpha(1.0f);
    }

    @Override
    public void selectMainBottomTab(ContentType categoryToSelect) {
        // Inside MainActivity the tab switches in place; from any other activity, the home screen
        // starts as a new navigation.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectMainBottomTab(categoryToSelect);
        } else {
            startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(getContext()));
        }
    }

    @Override
    public void openResultsForDisciplineDetailsScreen(CategoryWithIconContentProgression disciplineProgression) {
        // On tablet the details show as a modal dialog inside this fragment. On phone the details
        // activity is started for a result.
        if (isTablet) {
            tabletOpenResultsForDisciplineDetailsScreen(disciplineProgression);
        } else {
            Intent intent = DisciplineResultsDetailsActivity.getStartingIntent(getContext(), disciplineProgression);
            startActivityForResult(intent, DETAILS_REQUEST_CODE);
        }
    }

    @Override
    public void setCourseAndQuizProgressList(List<CategoryWithIconContentProgression> values) {
        recyclerViewProgresses.animate().alpha(0.0f);
        progressAdapter.setItemList(values);
        recyclerViewProgresses.animate().alpha(1.0f);
    }

    @Override
    public void displayCardTop(@NonNull CategoryWithIconContentProgression topDiscipline, @NonNull CategoryWithIconContentProgression flopChapterProgression) {
        cardTop.setVisibility(View.VISIBLE);

        // Shows the top/flop group. On tablet it passes content_container and group_topflop as the
        // constraint targets for the charts list and the second column.
        tabletDisplayColumnTopAndFlop(View.VISIBLE, R.id.content_container, R.id.group_topflop);

        setupCardTopFlop(cardTop, topDiscipline, flopChapterProgression,
                R.drawable.ic_top,
                getString(R.string.resultsScreen_courseAndQuiz_top_card_title_text),
                getString(R.string.resultsScreen_courseAndQuiz_top_card_subtitle_text));
    }

    @Override
    public void displayCardFlop(@NonNull CategoryWithIconContentProgression flopDiscipline, @NonNull CategoryWithIconContentProgression flopChapterProgression) {
        cardFlop.setVisibility(View.VISIBLE);

        tabletDisplayColumnTopAndFlop(View.VISIBLE, R.id.content_container, R.id.group_topflop);

        setupCardTopFlop(cardFlop, flopDiscipline, flopChapterProgression,
                R.drawable.ic_flop,
                getString(R.string.resultsScreen_courseAndQuiz_flop_card_title_text),
                getString(R.string.resultsScreen_courseAndQuiz_flop_card_subtitle_text));
    }

    @Override
    public void openQuizPage(Category quizChapterCategory) {
        // Starts the quiz for the chapter category's id, using the same request code as the
        // details screen.
        Intent intent = QuizActivity.getQuizStartingIntent(getContext(), quizChapterCategory.id());
        startActivityForResult(intent, DETAILS_REQUEST_CODE);
    }

    @Override
    public void hideTopAndFlopCards() {
        // Hides the group and both cards, then checks whether the tablet second column is now
        // empty.
        containerTopFlop.setVisibility(View.GONE);
        cardTop.setVisibility(View.GONE);
        cardFlop.setVisibility(View.GONE);
        tabletHideColumn2IfEmpty();
    }

    @Override
    public void openAnnalsQuizPage(Category parentCategory, Quiz quiz) {
        QuizActivity.startAnnalQuiz(getContext(), quiz);
    }

    @Override
    public void onErrorButtonClicked() {
        presenter.onErrorButtonClicked();
    }

    @Override
    public void setChartItemsList(List<CategoryWithIconContentProgression> chartsItemList) {
        separateAndDisplayData(recyclerViewCharts, chartsAdapter, chartsItemList);
    }

    /**
     * Visibility is applied on every layout, but the constraints change only when both tablet
     * columns were found.
     */
    private void tabletDisplayColumnTopAndFlop(int visible, int viewConstraintLeft, int viewContraintRight) {
        containerTopFlop.setVisibility(visible);
        if (tabletContainerColumn2 != null && tabletContainerColumn1 != null) {
            UIUtils.changeLeftConstraint(tabletConstraintLayout, R.id.recycler_view_charts, viewConstraintLeft);
            UIUtils.changeRightConstraint(tabletConstraintLayout, R.id.scroll_view2, viewContraintRight);
        }
    }

    private void tabletHideColumn2IfEmpty() {
        // The second column is re-anchored between guideline_033 and guideline_66 only when it
        // holds nothing. That means top/flop is hidden, the charts adapter is absent or empty, the
        // completion list is empty, and the layout has the second column.
        if (containerTopFlop.getVisibility() != View.VISIBLE && (chartsAdapter == null || chartsAdapter.getItemCount() == 0) &&
                progressAdapter.getItemCount() == 0 &&
                tabletContainerColumn2 != null) {
            UIUtils.changedLeftAndRightConstraints(tabletConstraintLayout, R.id.scroll_view2, R.id.guideline_033, R.id.guideline_66);
        }
    }

    private void tabletOpenResultsForDisciplineDetailsScreen(CategoryWithIconContentProgression disciplineProgression) {
        // The dialog is shown through the child fragment manager under the tag detailsDialog,
        // which ties its lifetime to this fragment.
        DisciplineResultsDetailsFragment.ModalDisciplineResultsDetailsFragment detailsDialog = DisciplineResultsDetailsFragment.ModalDisciplineResultsDetailsFragment.newInstance(disciplineProgression);
        detailsDialog.show(getChildFragmentManager(), "detailsDialog");
    }

}
