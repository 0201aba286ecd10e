/*
 * Shows the quizzes of one annals category as a vertical list with progress counts. The category
 * and quiz list arrive as arguments and are read in onCreate. Each onStart asks the presenter to
 * build rows from them. The presenter pushes the rows back through displayQuizList and opens
 * QuizActivity when a quiz is chosen. onDestroyView cancels any pending load and clears the view
 * bindings.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList;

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
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.utils.AnimateUtils;
import com.jaldevan.bonsplans.R;

import java.util.ArrayList;
import java.util.List;

public class AnnalsQuizListFragment extends MvpFragment<AnnalsQuizListMvp.IPresenter> implements AnnalsQuizListMvp.IView {

    /**
     * Argument keys. Only the category key is required; the quiz list may be absent, and is then
     * null.
     */
    private static final String EXTRA_ANNALS_CATEGORY = "EXTRA_ANNALS_CATEGORY";
    private static final String EXTRA_QUIZ_LIST = "EXTRA_QUIZ_LIST";

    private AnnalsQuizListAdapter adapter;
    @BindView(R.id.list_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.list_progressbar)
    View progressBar;

    private Unbinder unbinder;

    private Category annalsCategory;
    private List<Quiz> quizList;

    /**
     * The quizList is stored in the bundle as a parcelable list, so Quiz must be Parcelable, which
     * putParcelableArrayList requires.
     */
    public static AnnalsQuizListFragment newInstance(Category annalsCategory, ArrayList<Quiz> quizList) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ANNALS_CATEGORY, annalsCategory);
        bundle.putParcelableArrayList(EXTRA_QUIZ_LIST, quizList);
        AnnalsQuizListFragment fragment = new AnnalsQuizListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /*
     * Fragment lifecycle
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Only the category is validated. A missing quiz list yields null, which the presenter
        // turns into an empty list.
        if (arguments == null || !arguments.containsKey(EXTRA_ANNALS_CATEGORY)) {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }
        annalsCategory = arguments.getParcelable(EXTRA_ANNALS_CATEGORY);
        quizList = arguments.getParcelableArrayList(EXTRA_QUIZ_LIST);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new AnnalsQuizListAdapter(presenter);
        // The spacing_small dimension is applied as left and right padding on the list. There is
        // no vertical padding.
        int horizontalMargin = getResources()
                .getDimensionPixelSize(com.jaldevan.balthazar.android.R.dimen.spacing_small);
        recyclerView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                com.jaldevan.balthazar.android.R.drawable.divider_8dp, true, true));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading runs on every start, not just the first, so progress counts are refreshed when
        // the user returns from a quiz.
        presenter.loadData(annalsCategory, quizList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels an in-flight load before the views it would touch are unbound.
        if (presenter != null) {
            presenter.releaseSubscription();
        }
        unbinder.unbind();
        unbinder = null;
    }

    /*
     * MvpFragment
     */

    @Override
    protected AnnalsQuizListMvp.IPresenter createPresenter() {
        // The presenter reads quiz progression from the content datasource obtained for this
        // context.
        return new AnnalsQuizListPresenter(DatasourceFactory.contentDatasource(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_simple_list_responsive,
                container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /*
     * AnnalsQuizListMvp.IView
     */

    @Override
    public void showProgress() {
        // Both methods use a 200 ms fade. Hiding leaves the bar INVISIBLE, so it keeps its layout
        // space.
        AnimateUtils.showFadeIn(progressBar, 200);
    }

    @Override
    public void hideProgress() {
        AnimateUtils.hideFadeOut(progressBar, View.INVISIBLE, 200);
    }

    @Override
    public void displayQuizList(List<AnnalsQuizListItem> itemList) {
        // Runs on the main thread, because the presenter observes there.
        adapter.setItemList(itemList);
    }

    @Override
    public void launchQuizScreen(Quiz quiz) {
        QuizActivity.startAnnalQuiz(getContext(), quiz);
    }
}
