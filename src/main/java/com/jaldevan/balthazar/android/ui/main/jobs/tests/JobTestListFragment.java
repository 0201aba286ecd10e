/*
 * Shows the job tests of one category as a vertical list, fading between the list, a progress bar
 * and an error view as the presenter asks. The category id is read from the arguments in onCreate,
 * so the fragment must be built through newInstance. Views are bound in onCreateView, the list is
 * set up in onViewCreated, and every onResume asks the presenter to load data for that id. The
 * presenter calls back through the view interface: it hands items to the adapter, picks which of
 * the three views to show, and opens the test or result screen. hasDisplayedData answers from the
 * adapter, which lets the presenter keep an earlier list on screen during a refresh.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.tests;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestProgression;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.jobs.tests.details.JobTestDetailActivity;
import com.jaldevan.balthazar.android.ui.main.jobs.tests.results.JobTestResultActivity;
import com.jaldevan.bonsplans.R;

import java.util.List;

@Deprecated
public class JobTestListFragment extends AbstractMainFragment<JobTestListMvp.IPresenter> implements JobTestListMvp.IView {

    /**
     * Argument key written by newInstance and read back by initArguments.
     */
    private static final String CATEGORY_ID_BUNDLE_KEY = "category_id_bundle_key";

    @BindView(R.id.list_recyclerview) RecyclerView recyclerView;
    @BindView(R.id.list_errorview) ErrorView errorView;
    @BindView(R.id.list_progressbar) View progressBar;

    private Unbinder unbinder;

    private JobTestListAdapter adapter;

    private String categoryId;

    /**
     * Only the category id goes into the arguments, which keeps it across fragment re-creation.
     */
    public static JobTestListFragment newInstance(@NonNull Category category) {
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_ID_BUNDLE_KEY, category.id());
        JobTestListFragment fragment = new JobTestListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are checked here so a missing id fails before any view is built.
        initArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_job_list, container, false);
        // Fills the three bound view fields; the returned Unbinder nulls them again in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        initErrorView();
    }

    @Override
    protected JobTestListMvp.IPresenter createPresenter() {
        return new JobTestListPresenter(DatasourceFactory.contentDatasource(getContext()));
    }

    private void initRecyclerView() {
        // The adapter gets the presenter so each row holder can forward its taps to it.
        adapter = new JobTestListAdapter(presenter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The divider orientation is taken from the layout manager so the dividers match the
        // vertical list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setAdapter(adapter);
    }

    private void initErrorView() {
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString(CATEGORY_ID_BUNDLE_KEY);
        }

        // Thrown when there are no arguments or the key is absent, for example when the fragment
        // is built with the plain constructor instead of newInstance.
        if (categoryId == null) {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes made on a test screen show up when the user returns
        // to this list.
        refresh();
    }

    private void refresh() {
        presenter.loadData(categoryId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are removed and animations cancelled before unbinding, so a pending hide
        // callback cannot run after unbind has nulled the view fields it uses.
        recyclerView.animate().setListener(null).cancel();
        progressBar.animate().setListener(null).cancel();
        errorView.animate().setListener(null).cancel();
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void displayContentList() {
        // Cancels a running fade-out so its end listener cannot set the list INVISIBLE while it is
        // being shown.
        recyclerView.animate().setListener(null).cancel();
        // Fades in only when the view is hidden or partly faded. A view caught mid fade-out at
        // alpha 0.4 restarts from 0 and goes to 1, while a fully visible view is left as it is.
        if (recyclerView.getVisibility() != View.VISIBLE || recyclerView.getAlpha() < 1) {
            recyclerView.setAlpha(0);
            recyclerView.setVisibility(View.VISIBLE);
            // A view property animator keeps its listener for later animations, so the hide
            // listener is cleared here to keep it from hiding the view at the end of the fade-in.
            recyclerView.animate()
                    .alpha(1)
                    .setListener(null);
        }
        // The other two views fade out, so only the list is left showing.
        hideProgressBar();
        hideErrorView();
    }

    @Override
    public void displayProgressBar() {
        progressBar.animate().setListener(null).cancel();
        if (progressBar.getVisibility() != View.VISIBLE || progressBar.getAlpha() < 1) {
            progressBar.setAlpha(0);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate()
                    .alpha(1)
                    .setListener(null);
        }
        hideContentList();
        hideErrorView();
    }

    @Override
    public void displayErrorView() {
        errorView.animate().setListener(null).cancel();
        if (errorView.getVisibility() != View.VISIBLE || errorView.getAlpha() < 1) {
            errorView.setAlpha(0);
            errorView.setVisibility(View.VISIBLE);
            errorView.animate()
                    .alpha(1)
                    .setListener(null);
        }
        hideContentList();
        hideProgressBar();
    }

    @Override
    public void onDataRetrieved(List<JobTestProgression> items) {
        // Replaces the adapter's rows; the presenter then calls hasDisplayedData to choose between
        // the list and the error view.
        adapter.setItemList(items);
    }

    @Override
    public void startJobTestScreen(@NonNull String jobId) {
        JobTestDetailActivity.start(getContext(), jobId);
    }

    @Override
    public void startJobResultScreen(@NonNull String jobId) {
        JobTestResultActivity.start(getContext(), jobId, false);
    }

    @Override
    public boolean hasDisplayedData() {
        // True once the adapter holds at least one row, so an empty result counts as nothing
        // displayed.
        return !adapter.isEmpty();
    }

    @Override
    public void setupToolbarData(String toolbarTitle, boolean displayUpArrow) {
        setupToolbar(toolbarTitle, displayUpArrow);
    }

    private void hideContentList() {
        // Only a visible view is faded out; views that are already INVISIBLE or GONE are left
        // untouched.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.animate().setListener(null).cancel();
            recyclerView.animate()
                    .alpha(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // INVISIBLE rather than GONE keeps the list's space in the layout once
                            // the fade ends.
                            recyclerView.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }

    private void hideProgressBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.animate().setListener(null).cancel();
            progressBar.animate()
                    .alpha(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }

    private void hideErrorView() {
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.animate().setListener(null).cancel();
            errorView.animate()
                    .alpha(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            errorView.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }
}
