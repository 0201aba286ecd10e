/*
 * A screen that lists a category's disciplines for one training type, driven by an MVP presenter
 * that calls back through the IView methods. onCreate reads the category id and training type from
 * the arguments, onCreateView inflates and binds the views, and onViewCreated builds the grid and
 * adapter, configures the presenter and adds the library book switcher child. Each onResume asks
 * the presenter to load the category and each onPause releases its subscriptions. The presenter
 * then fills the adapter, toggles the list, empty and progress views, and asks for navigation to
 * quiz, results, wording, category or profiling screens. onDestroyView resets the sharing count,
 * destroys the ad and unbinds the views.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.BaseMvpFragment;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.IMainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.QuizResultsActivity;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome.LibraryBookHomeActivity;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherFragment;
import com.jaldevan.balthazar.android.ui.main.training.TrainingFragment;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;
import com.jaldevan.balthazar.android.ui.main.training.examWording.TrainingExamWordingFragment;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.TabletUtils;

import java.util.List;

public class TrainingTestingDisciplineListFragment extends BaseMvpFragment<TrainingTestingDisciplineListMvp.IPresenter> implements TrainingTestingDisciplineListMvp.IView,
        ErrorView.ErrorButtonListener {

    /**
     * Prefixing the keys with the class name keeps them distinct from argument keys used by other
     * classes.
     */
    private static final String CATEGORY_ID_BUNDLE_KEY = TrainingTestingDisciplineListFragment.class.getName() + ".categoryId";
    private static final String TRAINING_TYPE_BUNDLE_KEY = TrainingTestingDisciplineListFragment.class.getName() + ".trainingType";

    @BindView(R.id.training_testing_discipline_list_recyclerview)
    RecyclerView disciplineRecyclerView;
    @BindView(R.id.training_testing_discipline_list_errorview)
    ErrorView errorView;
    @BindView(com.jaldevan.bonsplans.R.id.list_progressbar)
    View progressBar;

    private TrainingTestingDisciplineListAdapter adapter;

    private Unbinder unbinder;

    private static final int ANIM_DURATION_PROGRESS_WEEKLY_GOAL = 1000;

    private String categoryId;
    private TrainingType trainingType;

    /**
     * Only the category id is stored, not the Category itself, and category must be non-null
     * because id() is called on it.
     */
    public static TrainingTestingDisciplineListFragment newInstance(Category category, TrainingType trainingType) {
        final Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_ID_BUNDLE_KEY, category.id());
        bundle.putSerializable(TRAINING_TYPE_BUNDLE_KEY, trainingType);

        final TrainingTestingDisciplineListFragment fragment = new TrainingTestingDisciplineListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public TrainingTestingDisciplineListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Only the category id key is checked, so the training type can still come back null if it
        // was not put in the bundle.
        if (args != null && args.containsKey(CATEGORY_ID_BUNDLE_KEY)) {
            this.categoryId = args.getString(CATEGORY_ID_BUNDLE_KEY);
            this.trainingType = (TrainingType) args.getSerializable(TRAINING_TYPE_BUNDLE_KEY);
        } else {
            // Failing here stops the fragment before any presenter call runs with a null category
            // id.
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the presenter pushes a list, and that happens only after
        // loadCategory in onResume, which comes later than this method.
        this.setupRecyclerView();

        // The same dimension is passed as width and height, so discipline icons are requested as
        // squares.
        int iconSize = getResources().getDimensionPixelOffset(R.dimen.discipline_icon_size);
        this.presenter.setTrainingType(this.trainingType);
        this.presenter.increaseViewedCount();
        this.presenter.setIconDimension(iconSize, iconSize);

        this.setupLibraryBookSwitcher();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter null check lets teardown proceed even if no presenter was set.
        if (this.presenter != null) {
            presenter.resetSharingCardCount();
        }

        if (this.adapter != null) {
            this.adapter.clearAutoPromoAd();
        }

        // unbind nulls the bound view fields, so no view method may be called on this fragment
        // after this point until onCreateView binds again.
        this.unbinder.unbind();
        this.unbinder = null;
    }

    @Override
    protected TrainingTestingDisciplineListMvp.IPresenter createPresenter() {
        // The presenter gets its data sources, analytics, preferences, login, stats and library
        // book managers from the factory, all built from this fragment's context.
        final Context context = getContext();
        return new TrainingTestingDisciplineListPresenter(DatasourceFactory.contentDatasource(context),
                DatasourceFactory.analyticsManager(context), SharedPreferencesUtils.getInstance(context),
                DatasourceFactory.loginDatasource(context),
                DatasourceFactory.statsManager(context),
                DatasourceFactory.libraryBookManager(context));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_training_testing_discipline_list, container, false);
        this.unbinder = ButterKnife.bind(this, v);
        return v;
    }

    private void setupLibraryBookSwitcher() {
        // commitAllowingStateLoss does not throw if state has already been saved, at the cost that
        // this replacement may be lost if the activity is restored.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container_fragment_switcher_librarybooks, LibraryBookSwitcherFragment.Companion.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume refreshes the list when the user returns from a launched screen,
        // and it pairs with releaseSubscriptions in onPause.
        this.presenter.loadCategory(categoryId);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.presenter.releaseSubscriptions();
    }

    @Override
    public void setDisciplineList(List<TrainingTestingDisciplineListItem> disciplineList) {
        // When the flavor check is true, an instructions item with a null category is appended in
        // place to the caller's list, so the caller's list also gains that item; the adapter shows
        // it as a full-width footer at the end.
        if (FlavorUtils.isAppPuissanceAlpha()) {
            TrainingTestingDisciplineListItem instructionItem = TrainingTestingDisciplineListItem.create(null);
            instructionItem.setInstructionsCard(true);
            disciplineList.add(instructionItem);
        }
        this.adapter.setItemList(disciplineList);
    }

    @Override
    public void setDisciplineListWithSharingCard(List<TrainingTestingDisciplineListItem> disciplineList) {
        // This path appends no instructions card, so only setDisciplineList adds the footer.
        this.adapter.setItemList(disciplineList);
    }

    @Override
    public void launchQuizScreen(Category category, TrainingType trainingType) {
        startActivity(QuizActivity.getQuizStartingIntent(getContext(), category, trainingType));
    }

    @Override
    public void launchQuizResultsScreen(Category category, TrainingType trainingType) {
        startActivity(QuizResultsActivity.getQuizResultStartingIntent(getContext(), category, trainingType));
    }

    @Override
    public void launchTrainingWordingScreen(Category category, TrainingType trainingType) {
        // Navigation goes through the parent TrainingFragment when there is one, otherwise through
        // an activity implementing IMainActivity; if neither matches, the wording screen is not
        // shown.
        AbstractMainFragment fragmentToDisplay = TrainingExamWordingFragment.newInstance(category, trainingType);
        Fragment parentFragment = this.getParentFragment();
        if (parentFragment instanceof TrainingFragment) {
            ((TrainingFragment) parentFragment).replaceContentFragment(fragmentToDisplay);
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof IMainActivity) {
                ((IMainActivity) activity).replaceContentFragment(fragmentToDisplay, true);
            }
        }
    }

    @Override
    public void launchCategoryScreen(TrainingTestingDisciplineListItem clickedItem, TrainingType trainingType) {
        // Super-discipline categories open the library book home, while any other content type
        // opens the discipline screen with an item built from the clicked item's category, quiz
        // and course flags.
        if (ContentType.SUPER_DISCIPLINE == clickedItem.category().contentType()) {
            startActivity(LibraryBookHomeActivity.Companion.getStartingIntent(requireContext(), clickedItem.category()));
        } else {
            CourseDisciplineListItem courseDisciplineListItem = CourseDisciplineListItem.create(clickedItem.category(), clickedItem.isHasQuizzes(), clickedItem.isHasCourses(), false, null, trainingType);
            startActivity(DisciplineActivity.getStartingIntent(getContext(), courseDisciplineListItem, ""));
        }
    }

    @Override
    public void displayContentView() {
        this.disciplineRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContentView() {
        this.disciplineRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void displayEmptyView() {
        // The empty state reuses the error view with an icon, title, text and a button whose click
        // reaches onErrorButtonClicked and then the presenter.
        this.errorView.setVisibility(View.VISIBLE);
        this.errorView.setErrorIcon(R.drawable.sad);
        this.errorView.setErrorTitle(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_title));
        this.errorView.setErrorText(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_details));
        this.errorView.setErrorButtonListener(getString(R.string.profileUserScreen_profiling_infos_edit_button_text), this);
    }

    @Override
    public void hideEmptyView() {
        this.errorView.setVisibility(View.GONE);
    }

    @Override
    public void onErrorButtonClicked() {
        this.presenter.onErrorButtonClicked();
    }

    @Override
    public void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void launchProfilingScreen() {
        startActivity(LoginActivity.getEditProfilingStartingIntent(getContext()));
    }

    @Override
    public void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Builds the adapter and a grid whose column count is 3 on tablets, 1 when the flavor check is
     * true, and 2 otherwise.
     */
    private void setupRecyclerView() {
        this.adapter = new TrainingTestingDisciplineListAdapter(this.presenter);
        GridLayoutManager layoutManager;
        boolean isTablet = TabletUtils.isTablet(getActivity());
        int spanCount;
        if (isTablet) {
            spanCount = 3;
        } else if (FlavorUtils.isAppNomadSchool()) {
            spanCount = 1;
        } else {
            spanCount = 2;
        }
        layoutManager = new GridLayoutManager(getContext(), spanCount);
        final int finalSpanCount = spanCount;

        // The lookup maps any adapter span above 1 to the full span count. On a two-column phone,
        // the instructions card (size 2) fills a row while discipline rows (size 1) sit two per
        // row; with one column, every row is one span wide.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter field is read when the lookup runs, not when it is created, so it
                // always uses the current adapter.
                return TrainingTestingDisciplineListFragment.this.adapter.getSpanSize(position) > 1 ? finalSpanCount : 1;
            }
        });
        this.disciplineRecyclerView.setLayoutManager(layoutManager);
        this.disciplineRecyclerView.setAdapter(this.adapter);
    }

    @Override
    public void hideAdClickedProgress() {

    }
}
