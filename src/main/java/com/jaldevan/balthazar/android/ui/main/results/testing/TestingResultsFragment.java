/*
 * Shows testing or exam results inside a parent fragment, which must implement
 * TestingResultsFragmentListner and is told when a category has no results. newInstance packs the
 * category and a full-screen flag into arguments. onViewCreated reads them back and sets up the
 * radar chart and completion bar lists. onResume then asks the presenter to load data. The
 * presenter calls back through the TestingResultsMvp.IView methods to show top and flop cards,
 * charts, completion bars or a no-content error view. On tablets a second column is hidden and the
 * main list widened once every block in that column has nothing to show.
 */
package com.jaldevan.balthazar.android.ui.main.results.testing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.ads.adsList.AdsListAdapter;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.QuizResultsActivity;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsFragment;
import com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz.RadarChartsResultsAdapter;
import com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz.ResultsDisciplineCompletionAdapter;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;
import com.jaldevan.balthazar.android.utils.UIUtils;

import java.util.List;

public class TestingResultsFragment extends ContentResultsFragment<TestingResultsMvp.IPresenter,
        CategoryWithIconContentProgression> implements TestingResultsMvp.IView, ErrorView.ErrorButtonListener {


    /**
     * Argument keys shared by newInstance and onViewCreated, so they must stay in step.
     */
    private static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";
    private static final String EXTRA_FULL_SCREEN = "EXTRA_FULL_SCREEN";
    @BindView(R.id.txt_section_title)
    TextView txtSectionTitle;
    @BindView(R.id.card_top)
    ViewGroup cardTop;
    @BindView(R.id.card_flop)
    ViewGroup cardFlop;
    @BindView(R.id.group_topflop)
    ViewGroup groupTopFlop;
    @BindView(R.id.card_completion)
    ViewGroup cardCompletion;
    @BindView(R.id.recycler_view_charts)
    RecyclerView recyclerViewCharts;
    @BindView(R.id.progress_list_recyclerview)
    RecyclerView recyclerViewProgresses;

    /**
     * The parent fragment, set in onAttach; the no-content paths report empty results through it.
     */
    private TestingResultsFragmentListner mListener;

    /**
     * Both are null on layouts without these ids, and the tablet-only code relies on that.
     */
    private ConstraintLayout tabletConstraintLayout;
    private View tabletViewColumn2;

    private Category category;
    private boolean isFullScreen;
    private RadarChartsResultsAdapter chartsAdapter;
    private ResultsDisciplineCompletionAdapter progressAdapter;
    private View rootView;


    /**
     * The category's id, the whole Category parcel and the full-screen flag are all stored as
     * fragment arguments so they survive recreation.
     */
    public static TestingResultsFragment newInstance(Category discipline, boolean fullScreen) {
        Bundle bundle = new Bundle();
        // The id goes under a key that names ContentResultsFragment, next to the EXTRA_CATEGORY
        // parcel stored below.
        bundle.putString("com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsFragment.categoryId",
                discipline.id());

        //We also need to pass the discipline for this fragment
        bundle.putParcelable(EXTRA_CATEGORY, discipline);

        bundle.putBoolean(EXTRA_FULL_SCREEN, fullScreen);

        TestingResultsFragment fragment = new TestingResultsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The two tablet-only views are looked up by hand before binding because they are not
        // bound fields and may be absent.
        rootView = inflater.inflate(R.layout.fragment_testing_or_exam_results, container, false);
        tabletViewColumn2 = rootView.findViewById(R.id.scroll_view2);
        tabletConstraintLayout = (ConstraintLayout) rootView.findViewById(R.id.constraintlayout);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This fragment must be a child fragment; any other host fails immediately with a
        // RuntimeException.
        if (getParentFragment() instanceof TestingResultsFragmentListner) {
            mListener = (TestingResultsFragmentListner) getParentFragment();
        } else {
            throw new RuntimeException("The parent fragment must implement TestingResultsFragmentListner");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout decides the mode: isTablet is true only when the inflated layout contains the
        // constraintlayout id.
        isTablet = tabletConstraintLayout != null;

        category = getArguments().getParcelable(EXTRA_CATEGORY);

        isFullScreen = getArguments().getBoolean(EXTRA_FULL_SCREEN, false);
        // In full-screen mode the section title is hidden. When embedded it shows the category
        // title, and stays unchanged if the category parcel is missing.
        if (isFullScreen) {
            txtSectionTitle.setVisibility(View.GONE);
        } else {
            if (category != null) {
                txtSectionTitle.setText(category.title());
            }
        }

        // Both adapters must exist before the presenter calls back, since setChartItemsList,
        // displayCompletionBars and tabletHideColumn2IfEmpty use them without creating them.
        chartsAdapter = new RadarChartsResultsAdapter(presenter);
        setupChartsRecyclerView(recyclerViewCharts, chartsAdapter);
        setupProgressionRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading runs on every resume, not only the first one. The full-screen flag is passed as
        // forceLoadOnServer, so only full-screen instances ask for a server reload.
        if (presenter != null && category != null) {
            presenter.loadData(category.contentType(), isFullScreen);
        }
    }

    @Override
    protected TestingResultsMvp.IPresenter createPresenter() {
        // The screenshot-mode flag comes from the application and is handed to the presenter along
        // with the content datasource and analytics manager.
        Context context = getContext();
        return new TestingResultsPresenter(DatasourceFactory.contentDatasource(context),
                                                                DatasourceFactory.analyticsManager(context),
                                                                BaseApplication.isScreenshotMode(context));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // This pairs with loadData in onResume, so the presenter's subscription lasts only as
            // long as the view.
            presenter.releaseSubscription();
        }
    }

    @Override
    protected void setupRecyclerView() {
        // Doing nothing in this implementation, the completion bars recyclerview is setup programmatically in `TestingResultsFragment.setupProgressionRecyclerView`
    }

    @Override
    protected AdsListAdapter<CategoryWithIconContentProgression> createAdapter() {
        // Doing nothing in this implementation, the completion bars recyclerview is setup programmatically in `TestingResultsFragment.setupProgressionRecyclerView`
        return null;
    }

    @Override
    public void setItemList(List<CategoryWithIconContentProgression> itemList) {
        // Doing nothing in this implementation, the completion bars recyclerview is setup programmatically in `TestingResultsFragment.setupProgressionRecyclerView`
    }

    @Override
    public void displayTestingNoContentErrorView() {
        // Only full-screen mode gets the error panel, whose button routes back here to
        // onErrorButtonClicked; the embedded mode just hides its title.
        if (isFullScreen) {
            errorView.setErrorIcon(R.drawable.sad);
            errorView.setErrorTitle(getString(R.string.resultsScreen_testing_noResults_title_text));
            errorView.setErrorText(getString(R.string.resultsScreen_testing_noResults_description_text));
            errorView.setErrorButtonListener(getString(R.string.resultsScreen_testing_noResults_button_text), this);
            errorView.animate().alpha(1);
            cardCompletion.setVisibility(View.GONE);
        }
        hideTopAndFlopCards();
        if (!isFullScreen) {
            txtSectionTitle.setVisibility(View.GONE);
        }
        // This expects category to have been read in onViewCreated, because its content type tells
        // the parent which section came back empty.
        mListener.onResultsLoaded(category.contentType(), true);
    }

    public void forceShowList() {
        // Does nothing until the presenter holds results. It also shows the title again, undoing
        // the hiding done by the no-content paths.
        if (presenter.getResults() != null) {
            displayContentList();
            txtSectionTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike displayTestingNoContentErrorView, this shows the testing error panel whatever the
     * full-screen flag is. It also forces the root view visible and does not notify the parent.
     */
    public void showEmptyView() {
        rootView.setVisibility(View.VISIBLE);
        errorView.setErrorIcon(R.drawable.sad);
        errorView.setErrorTitle(getString(R.string.resultsScreen_testing_noResults_title_text));
        errorView.setErrorText(getString(R.string.resultsScreen_testing_noResults_description_text));
        errorView.setErrorButtonListener(getString(R.string.resultsScreen_testing_noResults_button_text), this);
        errorView.animate().alpha(1);
        txtSectionTitle.setVisibility(View.GONE);
        cardCompletion.setVisibility(View.GONE);
    }

    @Override
    public void displayExamNoContentErrorView() {
        // Mirrors the testing variant with exam strings. The title is hidden before
        // hideTopAndFlopCards here, which gives the same end state.
        if (isFullScreen) {
            errorView.setErrorIcon(R.drawable.sad);
            errorView.setErrorTitle(getString(R.string.resultsScreen_exam_noResults_title_text));
            errorView.setErrorText(getString(R.string.resultsScreen_exam_noResults_description_text));
            errorView.setErrorButtonListener(getString(R.string.resultsScreen_exam_noResults_button_text), this);
            errorView.animate().alpha(1);
            cardCompletion.setVisibility(View.GONE);
        } else {
            txtSectionTitle.setVisibility(View.GONE);
        }
        hideTopAndFlopCards();
        mListener.onResultsLoaded(category.contentType(), true);
    }

    @Override
    public void selectMainBottomTab(ContentType contentType) {
        // Inside MainActivity only the bottom tab is switched; from any other host the home screen
        // is started as a new navigation.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectMainBottomTab(contentType);
        } else {
            startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(getContext()));
        }
    }

    @Override
    public void onErrorButtonClicked() {
        presenter.onErrorButtonClicked();
    }

    @Override
    public void displayCardTop(@NonNull CategoryWithIconContentProgression topDiscipline,
                               CategoryWithIconContentProgression topChapterProgression) {
        cardTop.setVisibility(View.VISIBLE);
        // The chapter progression may be null, since only the discipline is marked @NonNull;
        // filling the card is left to the inherited setupCardTopFlop.
        setupCardTopFlop(cardTop, topDiscipline, topChapterProgression, R.drawable.ic_top,
                        getString(R.string.resultsScreen_courseAndQuiz_top_card_title_text),
                        getString(R.string.resultsScreen_courseAndQuiz_top_card_subtitle_text));
    }

    @Override
    public void displayCardFlop(@NonNull CategoryWithIconContentProgression flopDiscipline,
                                CategoryWithIconContentProgression flopChapterProgression) {
        cardFlop.setVisibility(View.VISIBLE);
        setupCardTopFlop(cardFlop, flopDiscipline, flopChapterProgression, R.drawable.ic_flop,
                getString(R.string.resultsScreen_courseAndQuiz_flop_card_title_text),
                getString(R.string.resultsScreen_courseAndQuiz_flop_card_subtitle_text));
    }

    private void setupProgressionRecyclerView() {
        progressAdapter = new ResultsDisciplineCompletionAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerViewProgresses.setLayoutManager(linearLayoutManager);
        recyclerViewProgresses.setAdapter(progressAdapter);
        // With nested scrolling off, the enclosing scroll view moves this list along with the rest
        // of the page.
        recyclerViewProgresses.setNestedScrollingEnabled(false);
    }

    @Override
    public void displayCompletionBars(List<CategoryWithIconContentProgression> itemList) {
        // The card is revealed before the items arrive, and progressAdapter must already exist
        // from onViewCreated.
        cardCompletion.setVisibility(View.VISIBLE);
        progressAdapter.setItemList(itemList);
    }

    @Override
    public void openQuizPage(Category quizChapterCategory, TrainingType trainingType) {
        // Opens the quiz results screen for the chosen chapter and training type; the remaining
        // arguments are fixed values.
        startActivity(QuizResultsActivity.getQuizResultStartingIntent(requireContext(),
                quizChapterCategory,
                trainingType,
                false, false, 0,
                null));
    }

    @Override
    public void hideTopAndFlopCards() {
        // Hiding this group can leave the tablet's second column empty, so the column check runs
        // right after.
        groupTopFlop.setVisibility(View.GONE);
        tabletHideColumn2IfEmpty();
    }

    @Override
    public void setChartItemsList(List<CategoryWithIconContentProgression> itemList) {
        // A non-empty list is split up and shown by the inherited separateAndDisplayData.
        if (itemList != null && !itemList.isEmpty()) {
            recyclerViewCharts.setVisibility(View.VISIBLE);
            separateAndDisplayData(recyclerViewCharts, chartsAdapter, itemList);
        } else {
            // On tablets an empty chart list keeps its own visibility, and the whole second column
            // is dropped only if its other blocks are empty too; on phones just the chart list is
            // hidden.
            if (isTablet) {
                tabletHideColumn2IfEmpty();
            } else {
                recyclerViewCharts.setVisibility(View.GONE);
            }
        }
    }

    private void tabletHideColumn2IfEmpty() {
        // The column is hidden only when all three blocks are empty: top/flop group not visible,
        // chart adapter missing or empty, and no completion bars. For example, an empty chart list
        // with the top/flop group still visible leaves the column in place. This must run after
        // onViewCreated, because progressAdapter is read without a null check.
        if (groupTopFlop.getVisibility() != View.VISIBLE && (chartsAdapter == null || chartsAdapter.getItemCount() == 0)
                && progressAdapter.getItemCount() == 0) {
            if (tabletViewColumn2 != null) {
                tabletViewColumn2.setVisibility(View.GONE);
                // With the column gone, the main list's left and right edges are re-anchored to
                // the two guidelines. On phones tabletViewColumn2 is null, so none of this runs.
                UIUtils.changedLeftAndRightConstraints(tabletConstraintLayout, com.jaldevan.bonsplans.R.id.list_recyclerview, R.id.guideline_016, R.id.guideline_84);
            }
        }
    }

    /**
     * In the code here, onResultsLoaded is only called from the no-content paths, always with
     * isEmpty true.
     */
    public interface TestingResultsFragmentListner {
        void onResultsLoaded(ContentType contentType, boolean isEmpty);
    }
}
