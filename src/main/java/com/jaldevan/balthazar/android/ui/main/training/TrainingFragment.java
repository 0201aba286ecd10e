/*
 * Shows a category's training subcategories as pages of a ViewPager. onCreate reads the category
 * id from the arguments and throws if it is missing. onViewCreated sets up the pager adapter and
 * asks the presenter to load the category, and the presenter later calls displayTrainingCategories
 * with the page list. Each page selection is reported both to the presenter, which may show the
 * exam instructions dialog, and to onPageVisible. The pager is bound in onCreateView and released
 * in onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.training;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.instructions.InstructionsDialogFragment;

import java.util.List;

public class TrainingFragment extends AbstractMainFragment<TrainingMvp.IPresenter> implements TrainingMvp.IView,
        ViewPager.OnPageChangeListener {

    /**
     * Argument key for the category id; newInstance writes it and onCreate insists on it.
     */
    private static final String CATEGORY_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.training.TrainingFragment.categoryId";

    @BindView(R.id.training_viewpager)
    ViewPager trainingViewPager;

    private Unbinder unbinder;
    private TrainingPagerAdapter adapter;
    private String categoryId;

    /**
     * Only the category's id is stored; the presenter loads the category again from that id in
     * onViewCreated.
     */
    public static TrainingFragment newInstance(Category category) {
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID_EXTRA_KEY, category.id());
        TrainingFragment fragment = new TrainingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // A fragment created without newInstance fails here, in onCreate, rather than later when
        // the category is loaded.
        if (arguments == null || !arguments.containsKey(CATEGORY_ID_EXTRA_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }

        categoryId = arguments.getString(CATEGORY_ID_EXTRA_KEY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected TrainingMvp.IPresenter createPresenter() {
        Context context = getContext();
        // The content datasource, analytics manager and shared preferences for the presenter are
        // all obtained from this fragment's context.
        return new TrainingPresenter(DatasourceFactory.contentDatasource(context), DatasourceFactory.analyticsManager(context),
                SharedPreferencesUtils.getInstance(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_training, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager is used so that the page fragments belong to this fragment
        // rather than to the activity.
        this.adapter = new TrainingPagerAdapter(getChildFragmentManager());
        trainingViewPager.setAdapter(adapter);
        trainingViewPager.addOnPageChangeListener(this);

        // Loading starts only once the adapter exists, because the result arrives through
        // displayTrainingCategories, which fills that adapter.
        presenter.loadCategory(categoryId);
    }

    @Override
    protected ViewPager getTabLayoutViewPager() {
        return trainingViewPager;
    }

    @Override
    public void displayTrainingCategories(List<Category> trainingCategoryList) {
        adapter.setItemList(trainingCategoryList);
        // ViewPager does not call the listener for the page it starts on, so the first page is
        // reported by hand; a null or empty list skips this, but the tab layout is still set up.
        if (trainingCategoryList != null && trainingCategoryList.size() > 0) {
            presenter.onPageSelected(trainingCategoryList.get(0));
            onPageSelected(0);
        }
        setupViewPagerForMainTabLayout(trainingViewPager);
    }

    @Override
    public void displayExamInstructions() {
        InstructionsDialogFragment fragment = InstructionsDialogFragment.Companion.newInstance();
        // The dialog is shown through the fragment manager that holds this fragment, tagged with
        // the dialog class's simple name.
        fragment.show(getFragmentManager(), InstructionsDialogFragment.class.getSimpleName());
    }

    /**
     * Does nothing while no activity listener is set.
     */
    public void replaceContentFragment(AbstractMainFragment fragmentToDisplay) {
        if (activityListener != null) {
            activityListener.replaceContentFragment(fragmentToDisplay, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // getItemObject gives null for a position outside the list, and the presenter ignores a
        // null category.
        presenter.onPageSelected(adapter.getItemObject(position));
        onPageVisible(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
