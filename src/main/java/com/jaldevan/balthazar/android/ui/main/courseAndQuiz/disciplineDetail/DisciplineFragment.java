package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.BaseMvpFragment;
import com.jaldevan.balthazar.android.ui.core.views.FontCalligraphyTabLayout;
import com.jaldevan.balthazar.android.ui.main.IToolbarActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList.ChapterListType;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList.CourseChapterListSectionedFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of one discipline: a course tab and a quiz tab (each a chapter list), or the annals
 * list alone for a discipline that only has annals.
 */
public class DisciplineFragment extends BaseMvpFragment<DisciplineMvp.IPresenter> implements DisciplineMvp.IView,
        ViewPager.OnPageChangeListener {

    private static final String EXTRA_ITEM = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineFragment.item";
    private static final String EXTRA_DISCIPLINE_NAME = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineFragment.disciplineName";

    FontCalligraphyTabLayout tabLayout;
    ViewPager viewPager;
    ViewGroup contentContainer;

    private Unbinder unbinder;
    private final List<ChapterListType> pageTypes = new ArrayList<>();

    public static DisciplineFragment newInstance(CourseDisciplineListItem item) {
        return newInstance(item, null);
    }

    /**
     * Without an item, the discipline is looked up by its name.
     */
    public static DisciplineFragment newInstance(@Nullable CourseDisciplineListItem item, @Nullable String disciplineName) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ITEM, item);
        args.putString(EXTRA_DISCIPLINE_NAME, disciplineName);
        DisciplineFragment fragment = new DisciplineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DisciplineMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new DisiciplinePresenter(DatasourceFactory.analyticsManager(context), DatasourceFactory.contentDatasource(context));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discipline, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager.addOnPageChangeListener(this);

        Bundle args = requireArguments();
        CourseDisciplineListItem item = args.getParcelable(EXTRA_ITEM);
        if (item != null) {
            presenter.loadData(item);
        } else {
            presenter.loadDataByName(args.getString(EXTRA_DISCIPLINE_NAME));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void setupToolbar(CourseDisciplineListItem item) {
        if (item.category() != null && getActivity() instanceof IToolbarActivity) {
            ((IToolbarActivity) getActivity()).setupToolbar(item.category().title(), true);
        }
    }

    @Override
    public void setupTabs(Category discipline, boolean hasCourse, boolean hasQuiz, TrainingType trainingType) {
        pageTypes.clear();
        if (hasCourse) {
            pageTypes.add(ChapterListType.COURSE);
        }
        if (hasQuiz) {
            pageTypes.add(ChapterListType.QUIZ);
        }
        viewPager.setAdapter(new ChapterListPagerAdapter(getChildFragmentManager(), discipline, trainingType));
        tabLayout.setupWithViewPager(viewPager);
        // A single list needs no tabs.
        tabLayout.setVisibility(pageTypes.size() > 1 ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        if (!pageTypes.isEmpty()) {
            onPageSelected(0);
        }
    }

    @Override
    public void displayAnnalsOnly(Category discipline) {
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content_container, CourseChapterListSectionedFragment.newInstance(discipline, ChapterListType.ANNALS, null))
                .commit();
        presenter.onPageAnnalsSelected();
    }

    @Override
    public void returnToHome() {
        if (getActivity() instanceof DisciplineActivity) {
            getActivity().finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position < 0 || position >= pageTypes.size()) {
            return;
        }
        if (ChapterListType.COURSE == pageTypes.get(position)) {
            presenter.onPageCourseSelected();
        } else {
            presenter.onPageQuizSelected();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class ChapterListPagerAdapter extends FragmentPagerAdapter {

        private final Category discipline;
        private final TrainingType trainingType;

        ChapterListPagerAdapter(FragmentManager fm, Category discipline, TrainingType trainingType) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.discipline = discipline;
            this.trainingType = trainingType;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return CourseChapterListSectionedFragment.newInstance(discipline, pageTypes.get(position), trainingType);
        }

        @Override
        public int getCount() {
            return pageTypes.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(ChapterListType.COURSE == pageTypes.get(position) ? R.string.common_course : R.string.common_quiz);
        }
    }
}
