/*
 * Shows the job list screen: a vertical list of domain headers and jobs, a progress bar and an
 * error view, on top of the horizontal domain strip inherited from AbstractDomainList. The
 * presenter loads data on a background thread and drives the screen through the display methods,
 * which cross-fade so that only one of list, progress and error stays visible. On tablets the
 * first job opens automatically and tapped jobs open in a child fragment beside the list, while
 * phones start a separate detail activity. The base class reaches the list's items and sections
 * through the overridden lookup hooks, which delegate to the adapter.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration;
import com.jaldevan.balthazar.android.ui.main.domains.AbstractDomainList;
import com.jaldevan.balthazar.android.ui.main.jobs.list.details.JobDetailActivity;
import com.jaldevan.balthazar.android.ui.main.jobs.list.details.JobDetailFragment;
import com.jaldevan.balthazar.android.utils.TabletUtils;
import com.jaldevan.bonsplans.R;

import java.util.List;

@Deprecated
public class JobListFragment extends AbstractDomainList<JobListMvp.IPresenter> implements JobListMvp.IView {
    
    /**
     * Set in onCreateView and released in onDestroyView, which also clears the bound views below.
     */
    private Unbinder unbinder;

    //region ==================== UI attributes ===================

    @BindView(R.id.list_recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.list_errorview)
    ErrorView errorView;

    @BindView(R.id.list_progressbar)
    View progressBar;

    //endregion ======================================================


    //region ==================== Member attributes ===================

    private JobListAdapter adapter;

    private String categoryId;

    /**
     * Set in onViewCreated; decides between the child-fragment detail pane and the detail
     * activity.
     */
    private boolean isTablet;

    //endregion ================================================================

    //region: =============================== Lifecycle =========================================

    public static JobListFragment newInstance() {
        // No arguments are stored; the bundle is empty.
        Bundle args = new Bundle();
        JobListFragment fragment = new JobListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public JobListFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_list_with_domains, container, false);
        // Binds the annotated views, which stay valid until unbind in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before refresh so that onDataRetrieved knows whether to auto-open the first job.
        isTablet = TabletUtils.isTablet(getActivity());
        // The adapter must exist before refresh, because loadData immediately calls
        // hasDisplayedData, which reads the adapter.
        initRecyclerView();
        initErrorView();
        // The base class sets up the horizontal domain strip with the same presenter, which
        // receives domain clicks.
        setupHorizontalRecyclerView(presenter);
        refresh();
    }

    @Override
    protected JobListMvp.IPresenter createPresenter() {
        // The presenter reads jobs from the content datasource and the logged user from the login
        // datasource.
        return new JobListPresenter(
                DatasourceFactory.contentDatasource(getContext()),
                DatasourceFactory.loginDatasource(getContext()));
    }

    private void initRecyclerView() {
        adapter = new JobListAdapter(presenter, TabletUtils.isTablet(getActivity()));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new ListPaddingDecoration(getContext(), 5));

        // Hands this manager to the inherited field and registers the inherited scroll listener,
        // so the base class can follow the vertical scroll.
        verticalLayoutManager = linearLayoutManager;
        recyclerView.addOnScrollListener(verticalScrollListener);
    }

    private void initErrorView() {
    }

    private void refresh() {
        presenter.loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, which is why the fade-out listeners check them
        // before changing visibility.
        unbinder.unbind();
        this.unbinder = null;
    }

    //endregion: ================================================================================


    //region: ========================================= MVP ==========================================

    @Override
    public void displayContentList() {
        backgroundRecyclerViewsDomains.setVisibility(View.VISIBLE);
        // The listener is cleared before cancel, so a pending fade-out cannot set the list
        // INVISIBLE once it is being shown again.
        recyclerView.animate().setListener(null).cancel();
        // Fades in from alpha 0 only when the list is not already fully shown; a visible list at
        // alpha 1 is left alone, so a reload does not flicker.
        if (recyclerView.getVisibility() != View.VISIBLE || recyclerView.getAlpha() < 1) {
            recyclerView.setAlpha(0);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.animate().alpha(1).setListener(null);
        }

        hideProgressBar();
        hideErrorView();
    }

    @Override
    public void displayProgressBar() {
        // Same cancel-then-fade-in pattern as displayContentList; the other two views then fade
        // out.
        progressBar.animate().setListener(null).cancel();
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
        // Same pattern for the error view, which ends up as the only visible state.
        errorView.animate().setListener(null).cancel();
        if (errorView.getVisibility() != View.VISIBLE
                || errorView.getAlpha() < 1) {
            errorView.setAlpha(0);
            errorView.setVisibility(View.VISIBLE);
            errorView.animate().alpha(1).setListener(null);
        }


        hideContentList();
        hideProgressBar();
    }

    @Override
    public void onDataRetrieved(List<Object> data, List<Domain> domains) {
        // Replaces both lists, selects the first domain tab and resets the inherited border
        // position so the strip matches the new data.
        adapter.setItemList(data);
        adapterHorizontalDomains.setItemList(domains);
        adapterHorizontalDomains.setSelectedPosition(0, false);
        resetBorderXPosition();

        // On tablets the detail pane is filled right away with the first job.
        if (isTablet) {
            tabletSelectFirstJob(data);
        }
    }

    @Override
    public boolean hasDisplayedData() {
        // True once the adapter holds any item; the presenter uses this to skip the progress bar
        // on reload and to keep content visible on error.
        return !adapter.isEmpty();
    }

    @Override
    public void setupToolbarData(String title, boolean scrollable) {
        setupToolbar(title, scrollable);
    }

    @Override
    public void startJobDetailScreen(@NonNull Job jobItem, int position) {
        // Phones open a detail activity by job id; tablets highlight the tapped row and swap the
        // detail fragment.
        if (!isTablet)
            JobDetailActivity.start(getContext(), jobItem.id());
        else {
            adapter.setSelectedPosition(position);
            tabletStartJobDetailsScreen(jobItem);
        }
    }

    private void hideContentList() {
        // Only fades out a visible view; the end listener then makes it INVISIBLE, so it keeps its
        // layout space.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.animate().setListener(null).cancel();
            recyclerView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view may already be unbound when the fade ends after onDestroyView.
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    private void hideProgressBar() {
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
    protected Object getVerticalAdapterItemAt(int position) {
        // Hooks for the base class, answered from the vertical adapter.
        return adapter.getItemAt(position);
    }

    @Override
    protected Domain getDomainForItem(int position) {
        return adapter.getDomainForItem(position);
    }

    @Override
    protected int getDomainPosition(Domain domain) {
        return adapter.getDomainPosition(domain);
    }

    @Override
    public void onDomainTagClicked(Domain domain, int position) {
        // Domain tag clicks forwarded by the presenter are passed on to the base class handling.
        super.onDomainClicked(domain, position);
    }

    //endregion



    //region: ============================ TABLET ========================================

    private void tabletSelectFirstJob(List<Object> data) {
        // Index 0 holds the section header, so the first job is expected at index 1; e.g.
        // [DomainA, Job1, ...] opens Job1 with position 1, and nothing happens if that slot is not
        // a Job or the list has fewer than two items.
        if (data.size() > 1) {
            Object obj = data.get(1); // first object is the title
            if (obj instanceof Job) {
                startJobDetailScreen((Job) obj, 1);
            }
        }
    }

    private void tabletStartJobDetailsScreen(Job jobItem) {
        // Replaces whatever detail fragment is in the container; commitAllowingStateLoss avoids
        // the exception thrown when committing after state is saved, at the cost that this change
        // can be lost on restore.
        this.getChildFragmentManager()
                .beginTransaction()
                .replace(com.jaldevan.balthazar.android.R.id.fragment_container, JobDetailFragment.newInstance(jobItem.id()))
                .commitAllowingStateLoss();
    }

    //endregion

}
