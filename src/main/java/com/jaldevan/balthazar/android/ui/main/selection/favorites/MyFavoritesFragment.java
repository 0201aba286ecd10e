/*
 * Screen listing favorites grouped into collapsible sections, with a progress state and an empty
 * state, under an embedded library book switcher. Data comes from the presenter: loadData runs on
 * every resume and whenever a course or quiz screen started from here returns, and the
 * subscription is released on pause. The presenter calls onDataRetrieved to rebuild the sections.
 * It calls the display methods to cross-fade between the list, the progress bar and the error
 * view; each display method fades one of them in and the other two out.
 */
package com.jaldevan.balthazar.android.ui.main.selection.favorites;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherFragment;
import com.jaldevan.bonsplans.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;
import java.util.Map;

public class MyFavoritesFragment extends AbstractMainFragment<MyFavoritesMvp.IPresenter> implements MyFavoritesMvp.IView, ErrorView.ErrorButtonListener {

    /**
     * Shared by the course and quiz launches, so onActivityResult can recognise a return from
     * either one and reload.
     */
    private static final int STUDY_CONTENT_SCREEN_REQUEST_CODE = 25;

    @BindView(R.id.list_progressbar)
    View progressBar;
    @BindView(R.id.list_errorview)
    ErrorView errorView;
    @BindView(R.id.list_recyclerview)
    RecyclerView recyclerView;

    private boolean isTablet;
    private View rootView;
    private SectionedRecyclerViewAdapter adapter;
    private Unbinder unbinder;

    public static MyFavoritesFragment newInstance() {
        return new MyFavoritesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_home_favorites, container, false);
        // The unbinder is kept so the bound views can be cleared in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    protected MyFavoritesMvp.IPresenter createPresenter() {
        // The presenter is built on the content datasource for this fragment's context.
        return new MyFavoritesPresenter(DatasourceFactory.contentDatasource(getContext()));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRecyclerView();
        initErrorView();
        // The adapter exists before any data can arrive, because onResume, which triggers
        // loadData, follows onViewCreated.
        setupLibraryBookSwitcher();
    }

    private void initRecyclerView() {
        adapter = new SectionedRecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void initErrorView() {
        errorView.setErrorTitle(com.jaldevan.balthazar.android.R.string.podcastsScreen_emptyView_title);
        errorView.setErrorTitleColorRes(com.jaldevan.balthazar.android.R.color.colorGreyDark);
        errorView.setErrorText(com.jaldevan.balthazar.android.R.string.favoritesScreen_emptyView_description);
        errorView.setErrorTextColorRes(com.jaldevan.balthazar.android.R.color.colorGrey);
        errorView.setErrorIcon(com.jaldevan.balthazar.android.R.drawable.sad);
        errorView.setErrorButtonListener(this);
        errorView.setErrorButtonTextRes(com.jaldevan.balthazar.android.R.string.favoritesScreen_emptyView_action_title);
    }

    @Override
    public void onDataRetrieved(Map<String, List<MyFavoriteItem>> items) {
        // Sections are rebuilt from scratch on each load, one per map entry in the map's iteration
        // order. Each section is tagged with its key, so it can later remove itself by that tag.
        // Each section receives the map's list itself, so removals in a section change that list.
        adapter.removeAllSections();
        for (Map.Entry<String, List<MyFavoriteItem>> entry : items.entrySet()) {
            adapter.addSection(entry.getKey(),
                    new ExpandableFavoriteListSection(entry.getKey(), entry.getValue(), presenter, adapter));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoveDataItem(int position, String favoriteContentType) {
        // Header rows count as items, so the adapter is empty only once the last section has
        // removed itself; the empty state is shown then.
        if (adapter.getItemCount() == 0) {
            displayErrorView();
        }
    }

    private void setupLibraryBookSwitcher() {
        // commitAllowingStateLoss lets the transaction go through even if the fragment's state has
        // already been saved.
        getChildFragmentManager()
                .beginTransaction()
                .replace(com.jaldevan.balthazar.android.R.id.container_fragment_switcher_librarybooks,
                        LibraryBookSwitcherFragment.Companion.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    public void launchCourseScreen(String categoryId) {
        startActivityForResult(CourseActivity.getCourseStartingIntent(getContext(), categoryId), STUDY_CONTENT_SCREEN_REQUEST_CODE);
    }

    @Override
    public void launchQuizScreen(String categoryId) {
        startActivityForResult(QuizActivity.getQuizStartingIntent(getContext(), categoryId), STUDY_CONTENT_SCREEN_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return from a course or quiz screen reloads the favorites; every other request code
        // goes to the superclass handling.
        if (requestCode == STUDY_CONTENT_SCREEN_REQUEST_CODE) {
            presenter.loadData();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Fragments lifecycle

    @Override
    public void onResume() {
        super.onResume();
        // Loading on each resume pairs with releasing the subscription in onPause.
        refresh();
    }

    private void refresh() {
        presenter.loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.releaseSubscription();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null, and the animation end callbacks below
        // check for that.
        unbinder.unbind();
        unbinder = null;
    }

    // Display methods

    @Override
    public void displayContentList() {
        // Removing the listener before cancelling stops a running fade-out from hiding the list
        // when it ends.
        recyclerView.animate().setListener(null).cancel();
        // A hidden list starts from alpha 0, while a visible but partly faded list animates up
        // from its current alpha.
        if (recyclerView.getVisibility() != View.VISIBLE || recyclerView.getAlpha() < 1f) {
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setAlpha(0f);
                recyclerView.setVisibility(View.VISIBLE);
            }
            recyclerView.animate().alpha(1f).setListener(null);
        }

        hideProgressBar();
        hideErrorView();
    }

    @Override
    public void displayProgressBar() {
        progressBar.animate().setListener(null).cancel();
        // Unlike the list, a visible but partly faded progress bar is reset to alpha 0 before it
        // fades in again.
        if (progressBar.getVisibility() != View.VISIBLE || progressBar.getAlpha() < 1f) {
            progressBar.setAlpha(0f);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate().alpha(1f).setListener(null);
        }

        hideContentList();
        hideErrorView();
    }

    @Override
    public void displayErrorView() {
        errorView.animate().setListener(null).cancel();
        // Same pattern as the progress bar: any fade-out is cancelled, then the view fades in from
        // 0 unless it is already fully shown.
        if (errorView.getVisibility() != View.VISIBLE || errorView.getAlpha() < 1f) {
            errorView.setAlpha(0f);
            errorView.setVisibility(View.VISIBLE);
            errorView.animate().alpha(1f).setListener(null);
        }

        hideContentList();
        hideProgressBar();
    }

    /**
     * Fades the view to transparent and only then sets it INVISIBLE, so it keeps its space in the
     * layout; nothing happens if the view is already not VISIBLE.
     */
    private void hideContentList() {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.animate().setListener(null).cancel();
            recyclerView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view may have been unbound by onDestroyView before the fade ends.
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
            progressBar.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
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
            errorView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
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
    public void onErrorButtonClicked() {
        // The empty state's button switches the main screen to the course and quiz tab, but only
        // when the fragment is hosted by MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectMainBottomTab(ContentType.COURSE_AND_QUIZ);
        }
    }

    @Override
    protected boolean displaySearchIcon() {
        return true;
    }
}
