/*
 * Lays out a results screen as two stacked slots, one for a testing category and one for an exam
 * category. Each slot present gets a TestingResultsFragment child, tagged with its ContentType api
 * value. Either category may be absent, and a lone slot is stretched to full height. onCreateView
 * reads both categories from the arguments that newInstance stores. The children's load outcomes
 * come back through onResultsLoaded, which records emptiness per slot and then either collapses
 * the screen to one empty view or shows both lists.
 */
package com.jaldevan.balthazar.android.ui.main.results.testing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.ui.core.BaseMvpFragment;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

public class TrainingResultsFragment extends BaseMvpFragment implements TestingResultsFragment.TestingResultsFragmentListner{

    /**
     * Kept after onCreateView so onResultsLoaded can resize the two containers later.
     */
    private View root;

    private static final String EXTRA_CATEGORY_TESTING = "EXTRA_CATEGORY_TESTING";
    private static final String EXTRA_CATEGORY_EXAM = "EXTRA_CATEGORY_EXAM";

    private Category categoryTesting;
    private Category categoryExam;

    /**
     * Both flags are false until onResultsLoaded reports. Both true means neither slot has
     * anything to show.
     */
    private boolean emptyTesting, emptyExam;



    /**
     * Either category may be null, which leaves its slot without a child fragment.
     */
    public static TrainingResultsFragment newInstance(@Nullable Category categoryTesting, @Nullable Category categoryExam) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CATEGORY_TESTING, categoryTesting);
        args.putParcelable(EXTRA_CATEGORY_EXAM, categoryExam);
        TrainingResultsFragment fragment = new TrainingResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_training_results, container, false);

        if(getArguments() != null){

            categoryExam = getArguments().getParcelable(EXTRA_CATEGORY_EXAM);
            categoryTesting = getArguments().getParcelable(EXTRA_CATEGORY_TESTING);

            if(categoryTesting != null) {
                // On recreation the child fragment manager restores its children itself.
                // Committing only on a fresh start keeps the restored children instead of swapping
                // them for new instances.
                if (savedInstanceState == null) {
                    // The boolean is true when there is no exam category, meaning this child is
                    // alone on screen. The tag is what onResultsLoaded uses to find it again.
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.content_container_testing,
                                    TestingResultsFragment.newInstance(
                                            categoryTesting,
                                            categoryExam == null), ContentType.TESTING.apiValue())
                            .commit();
                }

                // With no exam slot, the testing container fills the whole view.
                if (categoryExam == null) {
                    root.findViewById(R.id.content_container_testing).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }

            // Mirrors the testing case: the exam child is told whether it is alone, and fills the
            // view when there is no testing category.
            if(categoryExam != null) {
                if (savedInstanceState == null) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.content_container_exam,
                                    TestingResultsFragment.newInstance(
                                            categoryExam,
                                            categoryTesting == null), ContentType.EXAM.apiValue())
                            .commit();
                }

                if(categoryTesting == null) {
                    root.findViewById(R.id.content_container_exam).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * Returns null, so this screen has no presenter; its content comes from the child fragments it
     * adds.
     */
    @Override
    protected Mvp.IPresenter createPresenter() {
        return null;
    }

    /**
     * Called with each child's load outcome. Example: with only a testing category, TESTING
     * reports isEmpty=true, so emptyTesting becomes true and emptyExam is forced true, and the
     * empty branch runs. With both categories the flags build up over two calls. Until EXAM
     * reports, emptyExam stays false, so the list branch runs.
     */
    @Override
    public void onResultsLoaded(ContentType contentType, boolean isEmpty) {

        if (contentType == ContentType.TESTING) {
            emptyTesting = isEmpty;

            // Without an exam category no EXAM report ever arrives, so its flag is set here;
            // otherwise the both-empty branch could never be reached.
            if (categoryExam == null) {
                emptyExam = true;
            }

        } else if (contentType == ContentType.EXAM) {
            emptyExam = isEmpty;
        }

        if (emptyTesting && emptyExam) {

            // The empty view is shown only through the testing child, so this branch changes
            // nothing when there is no testing category.
            if (categoryTesting != null) {
                root.findViewById(R.id.content_container_testing).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Collapsing the exam container to zero height leaves only the testing slot's
                // empty view visible.
                root.findViewById(R.id.content_container_exam).getLayoutParams().height = 0;
                Fragment fragment = getChildFragmentManager().findFragmentByTag(ContentType.TESTING.apiValue());

                if (fragment instanceof TestingResultsFragment) {
                    ((TestingResultsFragment) fragment).showEmptyView();
                }
            }
        } else {

            // At least one side has results. Both containers go back to wrap-content height,
            // overriding any earlier collapse or full-height setting. Each child found by tag is
            // then told to show its list.
            root.findViewById(R.id.content_container_testing).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            root.findViewById(R.id.content_container_exam).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            Fragment fragment = getChildFragmentManager().findFragmentByTag(ContentType.TESTING.apiValue());

            if (fragment instanceof TestingResultsFragment) {
                ((TestingResultsFragment) fragment).forceShowList();
            }

            Fragment fragment2 = getChildFragmentManager().findFragmentByTag(ContentType.EXAM.apiValue());

            if (fragment2 instanceof TestingResultsFragment) {
                ((TestingResultsFragment) fragment2).forceShowList();
            }
        }
    }
}
