/*
 * Shows the chapters of one discipline on top of the shared results base. newInstance stores the
 * discipline progression in the arguments. onCreateView inflates and binds the layout and hands
 * the Unbinder to the base. onViewCreated lets the base build the adapter and then passes the
 * discipline to the presenter. Every onResume asks the presenter to reload, and onDestroyView
 * releases its subscription. ChapterResultsDelegate chooses a row type for each chapter, and the
 * presenter's callbacks open either the chapter quiz or the annals quiz.
 */
package com.jaldevan.balthazar.android.ui.main.results.details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.ads.adsList.AdsListAdapter;
import com.jaldevan.balthazar.android.ui.ads.adsList.BaseAdsListAdapterDelegate;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsFragment;

/**
 * The chapters of one discipline with their quiz results: finished chapters with their score
 * and mention, the others as in progress or not started. A chapter opens its quiz.
 */
public class DisciplineResultsDetailsFragment extends ContentResultsFragment<DisciplineResultsDetailsMvp.IPresenter, CategoryWithIconContentProgression>
        implements DisciplineResultsDetailsMvp.IView {

    /**
     * Key shared by newInstance of this fragment and newInstance of the modal wrapper.
     */
    private static final String EXTRA_DISCIPLINE_PROGRESSION = "EXTRA_DISCIPLINE_PROGRESSION";

    /**
     * Row types chosen by ChapterResultsDelegate. In-progress and not-started rows share one
     * holder class and differ by a flag.
     */
    private static final int VIEW_TYPE_FINISHED = 0;
    private static final int VIEW_TYPE_IN_PROGRESS = 1;
    private static final int VIEW_TYPE_NOT_STARTED = 2;

    public static DisciplineResultsDetailsFragment newInstance(CategoryWithIconContentProgression disciplineProgression) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DISCIPLINE_PROGRESSION, disciplineProgression);
        DisciplineResultsDetailsFragment fragment = new DisciplineResultsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_discipline_results_details, container, false);
        // The Unbinder goes into the base field so the base's onDestroyView can clear these
        // bindings.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base call creates the adapter and wires the list before the discipline is handed to
        // the presenter below.
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            presenter.setDiscipline(getArguments().getParcelable(EXTRA_DISCIPLINE_PROGRESSION));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume, rather than once, picks up scores changed by a quiz opened
        // from this list.
        presenter.reloadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Runs after the base has released the ads and cleared the view bindings.
            presenter.releaseSubscription();
        }
    }

    @Override
    protected DisciplineResultsDetailsMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new DisciplineResultsDetailsPresenter(DatasourceFactory.contentDatasource(context),
                DatasourceFactory.analyticsManager(context));
    }

    @Override
    protected AdsListAdapter<CategoryWithIconContentProgression> createAdapter() {
        // Uses isTablet, which the base sets just before calling this.
        return new AdsListAdapter<>(DatasourceFactory.adsManager(getContext()), new ChapterResultsDelegate(),
                presenter, AdsType.AUTO_PROMO, isTablet);
    }

    @Override
    public void openQuizPage(Category quizChapterCategory) {
        // The quiz is started from the chapter category's id.
        startActivity(QuizActivity.getQuizStartingIntent(getContext(), quizChapterCategory.id()));
    }

    @Override
    public void openAnnalsQuizPage(Category parentCategory, Quiz quiz) {
        QuizActivity.startAnnalQuiz(getContext(), quiz);
    }

    /**
     * Picks the row of a chapter from its progression: finished, started or not started.
     */
    private class ChapterResultsDelegate extends BaseAdsListAdapterDelegate<CategoryWithIconContentProgression> {

        @Override
        public int getItemViewType(int position, CategoryWithIconContentProgression item) {
            // Finished takes priority over partial progress. Otherwise one completed content is
            // enough: 2 completed out of 5 gives in progress, and 0 gives not started.
            if (item.isFinished()) {
                return VIEW_TYPE_FINISHED;
            }
            return item.numberOfContentCompleted() > 0 ? VIEW_TYPE_IN_PROGRESS : VIEW_TYPE_NOT_STARTED;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_FINISHED) {
                return QuizChapterFinishedResultViewHolder.newInstance(parent.getContext(), parent, presenter);
            }
            // Every unfinished chapter uses the same holder. The boolean tells it whether the
            // chapter was started.
            return QuizChapterResultViewHolder.newInstance(parent.getContext(), parent, presenter, viewType == VIEW_TYPE_IN_PROGRESS);
        }

        /**
         * The cast expects each holder made above to be a BaseListViewHolder of chapters, so both
         * holder classes are filled through the same update call.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, CategoryWithIconContentProgression item) {
            ((BaseListViewHolder<CategoryWithIconContentProgression>) holder).update(position, item);
        }
    }

    /**
     * The details as a dialog over the results screen, used on tablets.
     */
    public static class ModalDisciplineResultsDetailsFragment extends DialogFragment {

        public static ModalDisciplineResultsDetailsFragment newInstance(CategoryWithIconContentProgression disciplineProgression) {
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_DISCIPLINE_PROGRESSION, disciplineProgression);
            ModalDisciplineResultsDetailsFragment fragment = new ModalDisciplineResultsDetailsFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The container gets its id in code so the child transaction below can place the
            // details fragment in it.
            FrameLayout contentContainer = new FrameLayout(inflater.getContext());
            contentContainer.setId(R.id.content_container);
            return contentContainer;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Adds the details only on first creation. After a recreation, the child fragment
            // manager restores the fragment already there.
            if (savedInstanceState == null && getArguments() != null) {
                CategoryWithIconContentProgression disciplineProgression = getArguments().getParcelable(EXTRA_DISCIPLINE_PROGRESSION);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.content_container, DisciplineResultsDetailsFragment.newInstance(disciplineProgression))
                        .commit();
            }
        }
    }
}
