/*
 * Builds the results page as a pager of one or two tabs. onViewCreated asks the content datasource
 * for the first category of the course-and-quiz, testing and exam content types and hands all
 * three to ResultsPagerAdapter. It then shows the tab strip only when the adapter reports more
 * than one page. Page 0 is always the course-and-quiz results. The second page exists only when a
 * testing or an exam category was found, and it shows the training results for both.
 */
package com.jaldevan.balthazar.android.ui.main.results;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.ui.core.BaseMvpFragment;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz.CourseAndQuizResultsFragment;
import com.jaldevan.balthazar.android.ui.main.results.testing.TrainingResultsFragment;

/**
 * The results page of the home tab: the course-and-quiz results, and the training results in a
 * second tab when the app has testing or exam content.
 */
public class ResultsFragment extends BaseMvpFragment {

    public static ResultsFragment newInstance() {
        Bundle args = new Bundle();
        ResultsFragment fragment = new ResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives no presenter, because this page reads its categories straight from the datasource and
     * only hosts the result pages.
     */
    @Override
    protected Mvp.IPresenter createPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_results, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The testing and exam lookups are null-checked by the adapter to decide whether the
        // training page exists at all.
        IContentDatasource contentDatasource = DatasourceFactory.contentDatasource(getContext());
        Category categoryCourseAndQuiz = contentDatasource.getFirstCategoryForContentType(ContentType.COURSE_AND_QUIZ);
        Category categoryTesting = contentDatasource.getFirstCategoryForContentType(ContentType.TESTING);
        Category categoryExam = contentDatasource.getFirstCategoryForContentType(ContentType.EXAM);

        ViewPager viewPager = view.findViewById(R.id.results_viewpager);
        viewPager.setAdapter(new ResultsPagerAdapter(getChildFragmentManager(), categoryCourseAndQuiz, categoryTesting, categoryExam));

        TabLayout tabLayout = view.findViewById(R.id.tablayout);
        // The adapter was set just above, so getAdapter is not null here. With only the
        // course-and-quiz page there is nothing to switch to, so the strip is hidden.
        if (viewPager.getAdapter().getCount() > 1) {
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    private class ResultsPagerAdapter extends FragmentStatePagerAdapter {

        private final Category categoryCourseAndQuiz;
        private final Category categoryTesting;
        private final Category categoryExam;

        ResultsPagerAdapter(FragmentManager fragmentManager, Category categoryCourseAndQuiz, Category categoryTesting, Category categoryExam) {
            // Only the page on screen is moved to the resumed state. The other page's fragment
            // stays started, so anything it does on resume waits until it is shown.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.categoryCourseAndQuiz = categoryCourseAndQuiz;
            this.categoryTesting = categoryTesting;
            this.categoryExam = categoryExam;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return CourseAndQuizResultsFragment.newInstance(categoryCourseAndQuiz);
            }
            // Any position other than 0 is the training page. Both categories are passed, and one
            // of them may be null when the app has only testing or only exam content.
            return TrainingResultsFragment.newInstance(categoryTesting, categoryExam);
        }

        @Override
        public int getCount() {
            // Either category is enough for a second page. Testing present and exam null gives 2;
            // both null gives 1.
            return (categoryTesting != null || categoryExam != null) ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager uses these titles as tab labels, and it only asks for them when
            // there are two pages.
            return getString(position == 0 ? R.string.resultsScreen_tab_courseAndQuiz_title : R.string.resultsScreen_tab_training_title);
        }
    }
}
