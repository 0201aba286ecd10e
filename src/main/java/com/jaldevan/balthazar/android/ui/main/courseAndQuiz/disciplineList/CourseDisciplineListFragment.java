/*
 * Shows the disciplines of one category as a grid, with a second grid for the NomadPlus section,
 * quiz buttons, a top banner ad and an auto-promo ad card placed inside the main list. A presenter
 * built in createPresenter drives the screen through the IView callbacks, and the fragment
 * forwards user clicks back to it. The category id is passed through the fragment arguments, data
 * is reloaded on every onResume, and the subscription is released on onPause. Content, progress
 * bar and error view replace each other using fades. On tablets, selection and the empty error
 * state go to the parent fragment's listener instead of starting activities.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.BaseApplication;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.core.ads.AdsUtils;
import com.jaldevan.balthazar.android.core.cloudinary.CloudinaryCropType;
import com.jaldevan.balthazar.android.core.cloudinary.CloudinaryFormat;
import com.jaldevan.balthazar.android.core.cloudinary.CloudinaryManager;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome.LibraryBookHomeActivity;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherFragment;
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.DimensionTestResultsActivity;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.IntentUtils;
import com.jaldevan.balthazar.android.utils.SponsorUtils;
import com.jaldevan.balthazar.android.utils.TabletUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * The presenter used throughout is the inherited presenter field, created through createPresenter;
 * the ErrorView callback comes in through onErrorButtonClicked.
 */
public class CourseDisciplineListFragment
        extends AbstractMainFragment<CourseDisciplineListMvp.IPresenter>
        implements CourseDisciplineListMvp.IView, ErrorView.ErrorButtonListener {

    /**
     * Implemented by the parent fragment and picked up in onAttach; on tablets it receives
     * discipline selections and shows or hides the parent's own empty error view.
     */
    public interface CourseDisciplineListFragmentListener {
        void onDisciplineItemClicked(CourseDisciplineListItem disciplineItem);

        void displayEmptyErrorView();

        void hideEmptyErrorView();
    }

    private static final int ANIM_DURATION_PROGRESS_WEEKLY_GOAL = 1000;

    /**
     * Key under which newInstance stores the category id and onCreate reads it back.
     */
    private static final String CATEGORY_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.course.disciplineList.CourseDisciplineListFragment.categoryId";

    private Unbinder unbinder;
    @BindView(R.id.course_discipline_list_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.course_discipline_list_recyclerview_nomadplus)
    RecyclerView recyclerViewNomadPlus;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.txt_title_programme)
    TextView txtProgrammeSection;
    @BindView(R.id.txt_title_nomadplus)
    TextView txtNomadPlusSection;
    @BindView(R.id.course_discipline_list_errorview)
    ErrorView errorView;
    @BindView(R.id.btn_quiz_actu)
    TextView btnQuizActu;
    @BindView(R.id.btn_quiz)
    TextView btnQuizOfTheDay;
    @BindView(R.id.group_ad)
    ViewGroup groupAd;

    @BindView(R.id.list_progressbar)
    View progressBar;

    /**
     * Reassigned by each setUpRecyclerView call, so after onViewCreated it holds the NomadPlus
     * list's manager; each RecyclerView keeps its own instance.
     */
    private GridLayoutManager layoutManager;
    /**
     * Created once with the presenter and kept across view destruction, so onViewCreated
     * reattaches the same adapters and their items to the new RecyclerViews.
     */
    private CourseDisciplineListAdapter adapter, adapterNomadPlus;

    /**
     * Set in onViewCreated; it picks the column count and decides whether clicks start activities
     * or go to mListener.
     */
    private boolean isTablet;

    /**
     * Stays null when the parent fragment doesn't implement the listener, which is why every use
     * is null-checked.
     */
    private CourseDisciplineListFragmentListener mListener;

    private String categoryId;

    /**
     * Only the category's id is stored, so the category itself must be non-null here.
     */
    public static CourseDisciplineListFragment newInstance(Category category) {
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID_EXTRA_KEY, category.id());

        CourseDisciplineListFragment fragment = new CourseDisciplineListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A missing key fails fast; a key stored with a null value passes this check, but onResume
        // then skips loading.
        if (args == null || !args.containsKey(CATEGORY_ID_EXTRA_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }

        this.categoryId = args.getString(CATEGORY_ID_EXTRA_KEY);
    }

    /**
     * The adapters outlive the view, so the auto-promo ad is cleared from the main adapter before
     * the views are unbound; after unbind the bound view fields are null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null){
            presenter.resetSharingCardCount();
        }
        adapter.clearAutoPromoAd();
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected CourseDisciplineListMvp.IPresenter createPresenter() {
        Context context = getContext();
        // Each dependency comes from DatasourceFactory for the current context; the last argument
        // passes the application's screenshot-mode flag.
        return new CourseDisciplineListPresenter(
                DatasourceFactory.contentDatasource(context),
                DatasourceFactory.analyticsManager(context),
                DatasourceFactory.adsManager(context),
                SharedPreferencesUtils.getInstance(getContext()),
                DatasourceFactory.getNetworkManager(getContext()),
                DatasourceFactory.loginDatasource(getContext()),
                DatasourceFactory.statsManager(getContext()),
                DatasourceFactory.libraryBookManager(getContext()),
                DatasourceFactory.nomadPlusManager(getContext()),
                DatasourceFactory.appEventsManager(getContext()),
                BaseApplication.isScreenshotMode(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_course_discipline_list, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before setUpRecyclerView, whose column count and span lookup read it.
        isTablet = TabletUtils.isTablet(getActivity());

        if (this.adapter == null) {
            this.adapter = new CourseDisciplineListAdapter(presenter);
        }
        setUpRecyclerView(recyclerView, adapter);

        if (this.adapterNomadPlus == null) {
            this.adapterNomadPlus = new CourseDisciplineListAdapter(presenter);
        }
        setUpRecyclerView(recyclerViewNomadPlus, adapterNomadPlus);

        setUpErrorView();

        // Requested only after both adapters exist, since displayAutoPromoAd writes the ad into
        // adapter.
        presenter.loadSalonVirtuelAd();
    }

    /**
     * Called on every setDisciplineList, and replace leaves one switcher in the container;
     * commitAllowingStateLoss keeps the commit from throwing if the state has already been saved.
     */
    private void setupLibraryBookSwitcher() {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container_fragment_switcher_librarybooks,
                        LibraryBookSwitcherFragment.Companion.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    protected boolean displaySearchIcon() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // activityListener is inherited and may be null, in which case the toolbar icons are left
        // as they are.
        if (activityListener != null) {
            activityListener.setupSearchIcon(displaySearchIcon());
            activityListener.setupMoreMenuIcon(displayMoreIcon());
        }

        if (getParentFragment() instanceof CourseDisciplineListFragmentListener) {
            this.mListener = (CourseDisciplineListFragmentListener) getParentFragment();
        }
    }

    /**
     * Phones use two columns and let the adapter size each item; tablets and the BonsPlans flavor
     * use one column. For example, on a phone an item for which getSpanSize returns 2 fills the
     * row, and an item with 1 shares it. Turning off nested scrolling lets the outer
     * NestedScrollView scroll both lists as one page.
     */
    private void setUpRecyclerView(RecyclerView recyclerView, CourseDisciplineListAdapter recyclerAdapter) {
        int spanCount = (isTablet || FlavorUtils.isAppBonsPlans()) ? 1 : 2;
        this.layoutManager = new GridLayoutManager(getContext(), spanCount);

        this.layoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (isTablet || FlavorUtils.isAppBonsPlans()) ? spanCount : recyclerAdapter.getSpanSize(position);
                    }
                });
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Default error state, set once per view; the button goes to onErrorButtonClicked and from
     * there to the presenter.
     */
    private void setUpErrorView() {
        errorView.setErrorIcon(R.drawable.sad);
        errorView.setErrorTitle(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_title));
        errorView.setErrorText(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_details));
        errorView.setErrorButtonListener(getString(R.string.profileUserScreen_profiling_infos_edit_button_text), this);
    }

    /**
     * Swaps the button for one that opens an email to support; if no app can handle the intent,
     * the exception is logged and nothing else happens.
     */
    private void setUpErrorViewSupportEmptyContent() {
        errorView.setErrorIcon(R.drawable.sad);
        errorView.setErrorTitle(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_title));
        errorView.setErrorText(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_details));
        errorView.setErrorButtonListener(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_contactButton_text), () -> {
            try {
                startActivity(IntentUtils.createEmailEmptyContentSupportIntent(getContext(), DatasourceFactory.getUserSessionManager(getContext())));
            } catch (Exception e){
                Timber.e("Could not open email app");
            }
        });
    }

    /**
     * Only the main list counts; NomadPlus items are ignored.
     */
    @Override
    public boolean hasDisplayedData() {
        return adapter.getItemCount() > 0;
    }

    @Override
    public void launchProfilingScreen() {
        startActivity(LoginActivity.getEditProfilingStartingIntent(getContext()));
    }

    /**
     * The positive button dismisses the dialog and opens profiling; the negative button does
     * nothing, and the dontShowAgain value is ignored in both. Errors while showing the dialog,
     * for example after the state has been saved, are only logged.
     */
    @Override
    public void showRGPDDialog() {
        try {
            BigDialogFragment rgpdDialog  = BigDialogFragment.newInstance(
                getString(R.string.rgpdHomeDialog_title_text),
                getString(R.string.rgpdHomeDialog_message2_text),
                getString(R.string.rgpdHomeDialog_ok_button_text),
                getString(R.string.rgpdProfilingDialog_cancel_button_text),
                R.layout.dialog_rgpd);
            rgpdDialog.setListener(new BigDialogFragment.BigDialogFragmentListener() {
                @Override
                public void onPositiveButtonClicked(boolean dontShowAgain) {
                    if (rgpdDialog != null) {
                        rgpdDialog.dismissAllowingStateLoss();
                    }
                    launchProfilingScreen();
                }

                @Override
                public void onNegativeButtonClicked(boolean dontShowAgain) {
                }
            });
            rgpdDialog.show(getChildFragmentManager(), "dialog_rgpd");
        } catch (Exception e){
            Timber.e("Could not show RGPD Dialog");
        }
    }

    @Override
    public void openDirectlyChapterQuiz(CourseDisciplineListItem disciplineListItem) {
        // Phones jump straight into the item's single chapter quiz; tablets show the discipline in
        // the side pane instead.
        if (!isTablet) {
            startActivity(QuizActivity.getQuizStartingIntent(getContext(),
                disciplineListItem.getSingleQuizChapterToOpenDirectly()));
        } else {
            displayDisciplineContent(disciplineListItem);
        }
    }

    @Override
    public void showQuizActu() {
        btnQuizActu.setVisibility(View.VISIBLE);
        // When the NomadPlus list has items, the button scrolls to it instead of calling the
        // presenter.
        btnQuizActu.setOnClickListener(view -> {
            if(adapterNomadPlus != null && adapterNomadPlus.getItemCount() > 0) {
                scrollView.scrollTo(0, recyclerViewNomadPlus.getTop());
            } else {
                presenter.onQuizActuButtonClicked();
            }
        });
    }

    @Override
    public void showAdCard() {
    }

    @Override
    public void hideAdCard() {
    }

    @Override
    public void openCatalogScreen(Category catalogCategory) {
    }

    @Override
    public void launchQuizOfTheDay() {
        // A null second argument is passed to the quiz-of-the-day intent.
        startActivity(QuizActivity.getQuizOfDayStartingIntent(getContext(), null));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void displayAutoPromoAd(NativeCustomTemplateAd nativeCustomTemplateAd) {

        try {
            // The adapter inserts the ad and returns its position, which is captured for the
            // scroll check below.
            final int insertedPosition = adapter.setAutoPromoAd(nativeCustomTemplateAd);
            // Report the ad as seen once its list item scrolls into view
            scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                try {
                    Rect scrollBounds = new Rect();
                    scrollView.getHitRect(scrollBounds);
                    // getChildAt takes a child index of the RecyclerView, and the ad's adapter
                    // position is used as that index.
                    View autoPromoView = recyclerView.getChildAt(insertedPosition);
                    // This holds on every scroll event while any part of the ad is on screen, so
                    // the presenter can be told more than once.
                    if (autoPromoView != null && autoPromoView.getLocalVisibleRect(scrollBounds)
                            && presenter != null) {
                        presenter.onAutoPromoAdVisible(nativeCustomTemplateAd);
                    }
                } catch (Exception e) {
                    Timber.e("Could not check AutoPromo visiblity");
                }
            });

        } catch (Exception e){
            Timber.e("Error displaying autopromo");
        }
    }

    @Override
    public void launchDeeplink(String deeplink) {
        String deeplinkHost = getString(R.string.app_deeplink_host);
        String redirectUrl = deeplink;
        if (!TextUtils.isEmpty(deeplink) && deeplink.startsWith(deeplinkHost)) {
            redirectUrl = getString(R.string.app_deeplink_scheme)+"://"+deeplink;
        }
        try {
            startActivity(IntentUtils.createUrlIntent(redirectUrl));
        } catch (Exception e){
            Timber.e("Could not redirect to%s", redirectUrl);
        }
    }

    @Override
    public void launchAdClick(NativeCustomTemplateAd ad) {
        SponsorUtils.openAdUrl(DatasourceFactory.analyticsManager(getContext()), ad, this);
    }

    /**
     * Replaces the main list; the NomadPlus list is set separately through
     * displayNomadPlusSection.
     */
    @Override
    public void setDisciplineList(List<CourseDisciplineListItem> disciplineList) {
        adapter.setItemList(disciplineList);

        if (isTablet) {
            // On tablets the first discipline is selected automatically when nothing is selected
            // yet, so the side pane isn't left empty.
            if (!disciplineList.isEmpty() && adapter.getSelectedDisciplineId() == null) {
                presenter.onClickItem(disciplineList.get(0));
            }
        }

        setupLibraryBookSwitcher();
    }

    @Override
    public void setDisciplineListWithMissingContent(List<CourseDisciplineListItem> disciplineList) {
        // A placeholder item with no category is marked as missing content and inserted at index
        // 0. The list passed in is changed in place, so it must support add.
        CourseDisciplineListItem disciplineListItem = CourseDisciplineListItem.create(null, false, false, false,  null);
        disciplineListItem.setMissingContent(true);
        disciplineList.add(0, disciplineListItem);
        adapter.setItemList(disciplineList);
        if (isTablet) {
            // Index 1 is the first real discipline after the placeholder, and the size check makes
            // sure one exists. Unlike setDisciplineList, this doesn't set up the library book
            // switcher.
            if (disciplineList.size() > 1 && adapter.getSelectedDisciplineId() == null) {
                presenter.onClickItem(disciplineList.get(1));
            }
        }
    }

    @Override
    public void setDisciplineListWithSharingCard(List<CourseDisciplineListItem> disciplineList) {
        // Same as the missing-content case, but the placeholder at index 0 is marked as a sharing
        // card.
        CourseDisciplineListItem disciplineListItem = CourseDisciplineListItem.create(null, false, false, false,  null);
        disciplineListItem.setSharingCard(true);
        disciplineList.add(0, disciplineListItem);
        adapter.setItemList(disciplineList);
        if (isTablet) {
            if (disciplineList.size() > 1 && adapter.getSelectedDisciplineId() == null) {
                presenter.onClickItem(disciplineList.get(1));
            }
        }
    }

    @Override
    public void replaceContentFragment(AbstractMainFragment chapterListFragment, boolean addToBackStack) {
        // Does nothing when the host activity's listener is missing.
        if (activityListener != null) {
            activityListener.replaceContentFragment(chapterListFragment, addToBackStack);
        }
    }

    @Override
    public void displayDisciplineContent(CourseDisciplineListItem disciplineItem) {
        // Tablets highlight the item in the list and let the parent show its content; phones start
        // a new activity.
        if (isTablet) {
            adapter.setCurrentSelection(disciplineItem);

            if (mListener != null) {
                mListener.onDisciplineItemClicked(disciplineItem);
            }
        } else {

            // Items whose category is a SUPER_DISCIPLINE open the library book home; every other
            // item opens DisciplineActivity, with an empty string as the third argument.
            if (ContentType.SUPER_DISCIPLINE.equals(disciplineItem.category().contentType())) {
                startActivity(LibraryBookHomeActivity.Companion.getStartingIntent(requireContext(),
                        disciplineItem.category()));
            } else {
                startActivity(DisciplineActivity.getStartingIntent(getContext(), disciplineItem,
                        ""));
            }
        }
    }

    @Override
    public void displayContentList() {
        // Cancelling drops any running hide fade together with its end listener, which would
        // otherwise set the list to INVISIBLE after this call.
        recyclerView.animate().setListener(null).cancel();
        // A hidden list starts from alpha 0; a list that is visible but stopped part way through a
        // fade carries on from its current alpha up to 1.
        if (recyclerView.getVisibility() != View.VISIBLE || recyclerView.getAlpha() < 1) {
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setAlpha(0f);
                recyclerView.setVisibility(View.VISIBLE);
            }
            recyclerView.animate()
                    .alpha(1f)
                    .setListener(null);
        }

        // The quiz-of-the-day button appears only when the isQuizOfTheDay resource flag is true;
        // hideContentList hides it again.
        if (getResources().getBoolean(R.bool.isQuizOfTheDayEnabled)) {
            btnQuizOfTheDay.setVisibility(View.VISIBLE);
        }
        hideProgressBar();
        hideErrorView();
    }

    @Override
    public void displayProgressBar() {
        progressBar.animate().setListener(null).cancel();
        // Unlike the content list, the progress bar always restarts from alpha 0 when it isn't
        // fully shown.
        if (progressBar.getVisibility() != View.VISIBLE || progressBar.getAlpha() < 1) {
            progressBar.setAlpha(0f);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate()
                    .alpha(1f)
                    .setListener(null);
        }

        hideContentList();
        hideErrorView();
    }

    @Override
    public void displayErrorView(boolean appAssociationExistsForThisApp) {
        // Once swapped for the support variant, the error view keeps that button for the rest of
        // the view's life, because setUpErrorView runs only in onViewCreated.
        if (appAssociationExistsForThisApp) {
            setUpErrorViewSupportEmptyContent();
        }
        hideContentList();
        hideProgressBar();

        // Phones show the local error view; tablets ask the parent to show its own.
        if (!isTablet) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            if (mListener != null) {
                mListener.displayEmptyErrorView();
            }
        }

        // The NomadPlus section is hidden on both phones and tablets.
        recyclerViewNomadPlus.setVisibility(View.GONE);
        txtNomadPlusSection.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: the subscription is released here, and onResume reloads the data
        // each time, so coming back from another screen refreshes the list.
        presenter.releaseSubscription();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (categoryId != null) {
            presenter.loadData(categoryId);
        }
    }

    /**
     * Fades out and then sets INVISIBLE, which keeps the layout space. The null check covers the
     * fade ending after unbind has cleared the field.
     */
    private void hideContentList() {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.animate().setListener(null).cancel();
            recyclerView.animate()
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (recyclerView != null) {
                                recyclerView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }
        // The quiz-of-the-day button is hidden at once, without a fade, even when the list is
        // already hidden.
        btnQuizOfTheDay.setVisibility(View.GONE);
    }

    /**
     * Same fade-out as hideContentList; it does nothing when the bar isn't visible, so no empty
     * fade is started.
     */
    private void hideProgressBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.animate().setListener(null).cancel();
            progressBar.animate()
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }
    }

    private void hideErrorView() {
        // Hides both the local error view and the parent's, so neither stays on screen in either
        // layout.
        errorView.setVisibility(View.INVISIBLE);
        if (mListener != null) {
            mListener.hideEmptyErrorView();
        }
    }

    @Override
    public void onErrorButtonClicked() {
        presenter.onErrorButtonClicked();
    }

    /**
     * Bound by ButterKnife in onCreateView.
     */
    @OnClick(R.id.btn_quiz)
    public void onQuizOfTheDayClicked() {
        presenter.onQuizOfDayButtonClicked();
    }

    @Override
    public void displayNomadPlusSection(String programmeTitle, String nomadPlusTitle, List<CourseDisciplineListItem> listItems) {
        // The programme title is shown only when it isn't empty, and this method never hides it
        // again.
        if (!TextUtils.isEmpty(programmeTitle)) {
            txtProgrammeSection.setVisibility(View.VISIBLE);
            txtProgrammeSection.setText(programmeTitle);
        }
        if (listItems != null && !listItems.isEmpty()) {
            // An empty NomadPlus title falls back to the default string resource.
            String title = TextUtils.isEmpty(nomadPlusTitle)
                    ? getString(R.string.home_nomadPlus_title_default)
                    : nomadPlusTitle;
            txtNomadPlusSection.setVisibility(View.VISIBLE);
            txtNomadPlusSection.setText(title);
            recyclerViewNomadPlus.setVisibility(View.VISIBLE);
            adapterNomadPlus.setItemList(listItems);
        } else {
            // Clearing the adapter leaves the NomadPlus list with nothing to draw, although its
            // own visibility stays as it was.
            txtNomadPlusSection.setVisibility(View.GONE);
            adapterNomadPlus.setItemList(Collections.emptyList());
        }
    }

    @Override
    public void openDimensionTestQuiz(@NotNull Category dimensionTestCategory) {
        startActivity(QuizActivity.getDimensionTestQuizStartingIntent(getContext(), dimensionTestCategory));
    }

    @Override
    public void openDimensionTestResults(@NotNull Category dimensionTestCategory, Category dimensionTestResultCategory) {
        startActivity(DimensionTestResultsActivity.Companion.getStartingIntent(getContext(),
                dimensionTestCategory, dimensionTestResultCategory));
    }

    @Override
    public void displayTopAd(NativeCustomTemplateAd nativeCustomTemplateAd) {
        groupAd.setVisibility(View.VISIBLE);
        ImageView imageView = groupAd.findViewById(R.id.ad_imageview);
        View progress = groupAd.findViewById(R.id.ad_progress);
        // The image URL is built for the main list's current width, which is 0 while the list
        // hasn't been laid out yet.
        String adUrl = CloudinaryManager.getInstance(requireContext())
                .getListUrl(AdsUtils.getCloudinaryId(nativeCustomTemplateAd).toString(),
                        CloudinaryFormat.PNG, recyclerView.getWidth(), CloudinaryCropType.SCALE);
        try {
            Picasso.get().load(adUrl).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // The impression is recorded only after the image loads; load errors are
                    // ignored and leave the banner empty.
                    nativeCustomTemplateAd.recordImpression();
                }

                @Override
                public void onError(Exception e) {

                }
            });
        } catch (Exception e) {
            Timber.e("Could not Top ad image");
        }

        // A click shows the ad's spinner and reports the ad as the AUTO_PROMO_SALON_VIRTUEL type;
        // the spinner isn't hidden again here.
        imageView.setOnClickListener(view -> {
            progress.setVisibility(View.VISIBLE);
            if (presenter != null) {
                presenter.onAdClicked(AdsType.AUTO_PROMO_SALON_VIRTUEL, nativeCustomTemplateAd);
            }
        });
    }

}
