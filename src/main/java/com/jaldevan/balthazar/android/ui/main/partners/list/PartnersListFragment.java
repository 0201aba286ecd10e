/*
 * Shows a vertical list of partner rows in one of two modes chosen from the fragment arguments. In
 * category mode the presenter loads a map of domains to sponsors, which is flattened into header
 * and sponsor rows and paired with the inherited horizontal domain strip. In single-domain mode a
 * given domain and its sponsors go straight to the presenter, the domain strip is hidden and the
 * activity title is set. Lifecycle order matters: onCreate reads arguments, onCreateView binds
 * views, and onViewCreated builds the lists before triggering a load. Content, progress and error
 * states are swapped with alpha fades that cancel each other's pending listeners.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithLogo;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.domains.AbstractDomainList;
import com.jaldevan.balthazar.android.utils.AnimateUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.jaldevan.bonsplans.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Fragment displaying list of partners/sponsors
 * for a domain or for all underlying domains of a category.
 */

@Deprecated
public class PartnersListFragment extends AbstractDomainList<PartnersListMvp.IPresenter> implements PartnersListMvp.IView, ErrorView.ErrorButtonListener {
    /**
     * Whether this key is present decides the mode in onCreate; the other two keys are only read
     * in domain mode.
     */
    private static final String CATEGORY_ID_EXTRA_KEY = "category_id_extra_key";
    private static final String DOMAIN_EXTRA_KEY = "domain_extra_key";
    private static final String SPONSORS_FOR_DOMAIN_EXTRA_KEY = "sponsors_extra_key";
    /**
     * Bound by ButterKnife in onCreateView and nulled again by unbinder.unbind() in onDestroyView.
     */
    @BindView(R.id.list_recyclerview) RecyclerView recyclerView;
    @BindView(R.id.list_errorview) protected ErrorView errorView;
    @BindView(R.id.list_progressbar) View progressBar;
    private Unbinder unbinder;

    private PartnersListAdapter adapterVertical;
    /**
     * Only set in domain mode, where it is handed to the presenter unchanged.
     */
    private List<SponsorWithMedias> sponsorsForDomainFilter;
    private Domain domainFilter;
    /**
     * Non-null only in category mode; onViewCreated uses it to pick which presenter load to call.
     */
    private String categoryId;
    private ShowcaseView showcaseView;
    private boolean isVisible;

    /**
     * Set false in onCreate and passed to setupMoreMenuIcon when the page becomes visible in
     * category mode.
     */
    private boolean hasMoreDomainsButton;
    /**
     * True for the category argument and false for the domain argument.
     */
    private boolean modeUserWishedDomains;
    /**
     * Looked up without ButterKnife because it is null on layouts lacking that id, and that null
     * check is what sets isTablet.
     */
    private ConstraintLayout tabletConstraintLayout;
    private boolean isTablet;
    /**
     * Kept from the last category-mode load; its key order is not the display order, which is
     * shuffled.
     */
    private Map<Domain, List<SponsorWithMedias>> mapSponsorUserWishedDomains;

    /**
     * Stores only the category id, so the category is resolved again by the presenter through
     * setCategoryId.
     */
    public static PartnersListFragment newInstance(Category category) {
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_ID_EXTRA_KEY, category.id());
        PartnersListFragment fragment = new PartnersListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PartnersListFragment newInstance(Domain domain, List<SponsorWithLogo> sponsors) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DOMAIN_EXTRA_KEY, domain);
        // putParcelableArrayList needs an ArrayList, so the raw cast requires callers to pass an
        // actual ArrayList or it throws ClassCastException.
        bundle.putParcelableArrayList(SPONSORS_FOR_DOMAIN_EXTRA_KEY, (ArrayList) sponsors);
        PartnersListFragment fragment = new PartnersListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // When both keys are present the category wins. When neither is, both modes' fields stay
        // null and onViewCreated calls loadSponsorsForDomain(null, null).
        if (bundle != null && bundle.containsKey(CATEGORY_ID_EXTRA_KEY)) {
            this.categoryId = bundle.getString(CATEGORY_ID_EXTRA_KEY);
            modeUserWishedDomains = true;
        } else if (bundle != null && bundle.containsKey(DOMAIN_EXTRA_KEY)) {
            modeUserWishedDomains = false;
            this.domainFilter = bundle.getParcelable(DOMAIN_EXTRA_KEY);
            this.sponsorsForDomainFilter = bundle.getParcelableArrayList(SPONSORS_FOR_DOMAIN_EXTRA_KEY);
        }
        hasMoreDomainsButton = false;

        // Required for onOptionsItemSelected below to be called for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection returns true and is therefore consumed, though only action_more
        // reaches the presenter.
        if (com.jaldevan.balthazar.android.R.id.action_more == item.getItemId()) {
            presenter.onMenuMoreClicked();
        }
        return true;
    }

    @Override
    public void onPageVisible(int position, boolean displayHintArrow) {
        if (activityListener != null) {
            activityListener.setupSearchIcon(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        isVisible = isVisibleToUser;
        if (activityListener != null) {
            // The search icon is hidden in every case; the More icon shows only while this page is
            // visible in category mode.
            if (isVisible && modeUserWishedDomains) {
                activityListener.setupSearchIcon(false);
                activityListener.setupMoreMenuIcon(hasMoreDomainsButton);
            } else {
                activityListener.setupSearchIcon(false);
                activityListener.setupMoreMenuIcon(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The adapter and layout manager are detached before unbinding, because unbind sets
        // recyclerView to null and they could not be cleared afterwards.
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the tutorial overlay when the fragment leaves its activity so it is not left on
        // screen.
        if (showcaseView != null) {
            showcaseView.hide();
            showcaseView = null;
        }
    }

    @Override
    protected PartnersListMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new PartnersListPresenter(DatasourceFactory.contentDatasource(context), DatasourceFactory.loginDatasource(context), DatasourceFactory.analyticsManager(context), SharedPreferencesUtils.getInstance(context.getApplicationContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_list_with_domains, container, false);
        // Read before ButterKnife binds; onViewCreated relies on it being set by then.
        tabletConstraintLayout = view.findViewById(com.jaldevan.balthazar.android.R.id.constraintlayout);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before setupVerticallRecyclerView, because the adapter copies the value once
        // at construction.
        isTablet = tabletConstraintLayout != null;
        setupVerticallRecyclerView();
        setupHorizontalRecyclerView(presenter);
        // Passed even when null so the presenter knows which mode it is in before either load
        // call.
        presenter.setCategoryId(categoryId);
        if (categoryId != null) {
            presenter.loadData();
        } else {
            presenter.loadSponsorsForDomain(domainFilter, sponsorsForDomainFilter);
        }
    }

    /**
     * Shows the sponsors for a domain in a list.
     */
    private void setupVerticallRecyclerView() {
        this.adapterVertical = new PartnersListAdapter(this.presenter, isTablet);
        // verticalLayoutManager and verticalScrollListener are inherited from AbstractDomainList,
        // which uses them to follow scrolling against the domain strip.
        this.verticalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(verticalLayoutManager);
        recyclerView.addItemDecoration(new ListPaddingDecoration(getContext(), 0, 5));
        recyclerView.setAdapter(adapterVertical);
        recyclerView.addOnScrollListener(verticalScrollListener);
    }

    @Override
    public void onDomainTagClicked(Domain domain, int domainPosition) {
        // Forwards tag taps to the inherited domain-click handling so they behave like taps in the
        // domain strip.
        super.onDomainClicked(domain, domainPosition);
    }

    /**
     * Flattens the map into the adapter's row list with each domain followed by its sponsors, in a
     * freshly shuffled domain order on every call. For {A:[a1,a2], B:[b1]} shuffled to [B, A], the
     * rows are [B, b1, A, a1, a2]. The same shuffled list goes to the horizontal adapter, so strip
     * index i matches the i-th header.
     */
    public void setSponsorListForUserWishedDomains(Map<Domain, List<SponsorWithMedias>> mapSponsors) {
        mapSponsorUserWishedDomains = mapSponsors;

        List<Object> sponsorsList = new ArrayList<Object>();
        List listDomain = new ArrayList(mapSponsorUserWishedDomains.keySet());
        Collections.shuffle(listDomain);

        for(Object item: listDomain){
            sponsorsList.add(item);
            sponsorsList.addAll(mapSponsorUserWishedDomains.get(item));
        }

        adapterVertical.setItemList(sponsorsList);
        adapterHorizontalDomains.setItemList(listDomain);

        // -1 means no domain has been picked yet, so only the first load selects the first strip
        // entry; later reloads keep the current selection.
        if (selectedDomainPosition == -1) {
            adapterHorizontalDomains.setSelectedPosition(0);
            if(isTablet){
                tabletSelectFirstItemForUserWishedDomains(sponsorsList);
            }
        }
    }

    public void showMoreDomainsPlusButton() {
    }

    @Override
    public void launchPartnerDetailsScreen(SponsorWithMedias sponsor, int position) {
    }

    @Override
    public void displayContentList() {

        backgroundRecyclerViewsDomains.setVisibility(View.VISIBLE);
        // Cancelling and dropping the listener stops a pending hide from setting INVISIBLE after
        // this show starts.
        recyclerView.animate().setListener(null).cancel();
        // A list that was invisible starts from alpha 0 so it fades in. One caught mid-fade
        // resumes from its current alpha, and one already fully shown is left alone.
        if (recyclerView.getVisibility() != View.VISIBLE || recyclerView.getAlpha() < 1) {

            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setAlpha(0);
                recyclerView.setVisibility(View.VISIBLE);
            }

            recyclerView.animate().alpha(1).setListener(null);
        }

        hideProgressBar();
        hideErrorView();
    }

    @Override
    public void displayProgressBar() {
        progressBar.animate().setListener(null).cancel();
        // Unlike the content list, the progress bar always restarts its fade from alpha 0 whenever
        // it is not fully shown.
        if (progressBar.getVisibility() != View.VISIBLE || progressBar.getAlpha() < 1) {
            progressBar.setAlpha(0);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate().alpha(1).setListener(null);
        }
        hideContentList();
        hideErrorView();
    }

    @Override
    public void displayErrorView() {
        //Fill error view fields
        errorView.setErrorIcon(com.jaldevan.balthazar.android.R.drawable.sad);
        errorView.setErrorTitle(com.jaldevan.balthazar.android.R.string.sponsorsListScreen_noResult_title_text);
        errorView.setErrorText(com.jaldevan.balthazar.android.R.string.sponsorsListScreen_noResult_description_text);
        // Passes no listener here, so this fragment's onErrorButtonClicked is not wired by this
        // call.
        errorView.setErrorButtonListener(null, null);

        //Show it
        AnimateUtils.showFadeIn(errorView);
        hideContentList();
        hideProgressBar();
    }

    @Override
    public void onErrorButtonClicked() {
        presenter.onErrorButtonClicked();
    }

    private void hideContentList() {

        // The domain background is hidden at once, while the list itself fades out.
        backgroundRecyclerViewsDomains.setVisibility(View.INVISIBLE);
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.animate().setListener(null).cancel();
            recyclerView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Null check because onDestroyView may have unbound the view before the fade
                    // ends.
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    private void hideProgressBar() {
        // Already hidden views are skipped so no extra fade or listener is started.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.animate().setListener(null).cancel();
            progressBar.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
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
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.animate().setListener(null).cancel();
            errorView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (errorView != null) {
                        errorView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void openProfilingScreen() { startActivity(LoginActivity.getEditProfilingStartingIntent(getContext())); }

    @Override
    public void openMoreDomainsScreen() {
    }

    @Override
    public void setSponsorsListForDomain(List<Object> sponsorList, Domain domain) {

        // Domain mode has no strip, so both the strip and its background are removed from layout
        // with GONE.
        recyclerViewDomains.setVisibility(View.GONE);
        backgroundRecyclerViewsDomains.setVisibility(View.GONE);
        adapterVertical.setItemList(sponsorList);
        if(isTablet){
            tabletSetSponsorListForDomain(sponsorList);
        }
        // Needs an attached activity and a non-null domain, or this line throws.
        getActivity().setTitle(domain.getDisplayName());
        // Clears the top margin under whichever parent type the layout uses and adds another
        // padding decoration. Since onViewCreated already added one, both apply, and each further
        // call adds one more.
        if (recyclerView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            params.topMargin = 0;
            recyclerView.setLayoutParams(params);
            recyclerView.addItemDecoration(new ListPaddingDecoration(getContext(), 5, 5));
        } else if (recyclerView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
            params.topMargin = 0;
            recyclerView.setLayoutParams(params);
            recyclerView.addItemDecoration(new ListPaddingDecoration(getContext(), 5, 5));
        }
    }

    /**
     * Highlights the action_more menu view with a styled ShowcaseView that hides on outside touch.
     * Any exception while building or showing it is logged and ignored, leaving the screen without
     * the overlay.
     */
    public void displayTutorial() {
        if (getActivity() != null) {
            try {
                Target showcaseViewTarget = new ViewTarget(com.jaldevan.balthazar.android.R.id.action_more, getActivity());
                TextPaint stp = new TextPaint();
                stp.setAntiAlias(true);
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), getString(com.jaldevan.balthazar.android.R.string.fontAvenirBook));
                stp.setTypeface(tf);
                stp.setColor(Color.WHITE);
                stp.setTextSize(UIUtils.sp2px(getActivity(), 16));
                showcaseViewTarget.getPoint();
                showcaseView = new ShowcaseView.Builder(getActivity())
                        .withMaterialShowcase()
                        .setTarget(showcaseViewTarget)
                        .setStyle(com.jaldevan.balthazar.android.R.style.CustomShowcaseTheme)
                        .setContentTextPaint(stp)
                        .setContentTitlePaint(stp)
                        .setContentText(getString(com.jaldevan.balthazar.android.R.string.sponsorsListScreen_action_more_tutorial_text))
                        .build();
                showcaseView.setHideOnTouchOutside(true);
                showcaseView.hideButton();
                showcaseView.show();
                // Hands the overlay to MainActivity when hosted there.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).onShowcaseDisplayed(showcaseView);
                }
            } catch (Exception ex) {
                Timber.e(ex, "Error when trying to display Showcase View");
            }
        }
    }

    /**
     * The three hooks below let AbstractDomainList map between strip positions and list rows
     * through the vertical adapter.
     */
    @Override
    protected int getDomainPosition(Domain domain) {
        return adapterVertical.getDomainPosition(domain);
    }

    @Override
    protected Object getVerticalAdapterItemAt(int position) {
        return adapterVertical.getItemAt(position);
    }

    @Override
    protected Domain getDomainForItem(int itemPosition) {
        return adapterVertical.getDomainForSponsor(itemPosition);
    }


    private void tabletSelectFirstItemForUserWishedDomains(List<Object> list){
        if(list.size() > 1){
            if(list.get(1) instanceof  SponsorWithLogo){
            }
        }
    }

    /**
     * On tablets, a list with exactly one row hides the RecyclerView and re-constrains
     * fragment_container between guideline_02 and guideline_08.
     */
    private void tabletSetSponsorListForDomain(List<Object> list){
        if(isTablet && !list.isEmpty()){
            if(list.get(0) instanceof  SponsorWithLogo) {
            }
            if(list.size() == 1){
                UIUtils.changedLeftAndRightConstraints(tabletConstraintLayout, com.jaldevan.balthazar.android.R.id.fragment_container, com.jaldevan.balthazar.android.R.id.guideline_02, com.jaldevan.balthazar.android.R.id.guideline_08);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

}
