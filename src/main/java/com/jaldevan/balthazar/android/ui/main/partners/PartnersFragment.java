/*
 * Shows a partners screen as a ViewPager of tabs tied to the main tab layout, for the Category
 * passed in the arguments. onCreate reads the category and an optional start tab, and
 * onViewCreated asks the presenter to load data. The presenter answers through onCategoryLoaded,
 * which builds the adapter, wires the pager to the tab layout, selects the start tab and reports
 * each page change to the presenter as an item type. onDestroyView detaches the pager from the tab
 * layout before the view bindings are cleared.
 */
package com.jaldevan.balthazar.android.ui.main.partners;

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

public class PartnersFragment extends AbstractMainFragment<PartnersMvp.IPresenter> implements PartnersMvp.IView {

    private static final String CATEGORY_BUNDLE = "com.jaldevan.balthazar.android.ui.main.PartnersFragment.category";
    private static final String POSITION_TAB_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.PartnersFragment.position";

    @BindView(R.id.home_main_content_viewpager) ViewPager viewPager;

    private Unbinder unbinder;

    private PartnersPagerAdapter adapter;

    private Category category;

    private int position;

    /**
     * Opens on the first tab, since onCreate reads a missing position as 0.
     */
    public static PartnersFragment newInstance(Category category) {
        Bundle args = new Bundle();
        args.putParcelable(CATEGORY_BUNDLE, category);
        PartnersFragment fragment = new PartnersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * positionToDisplay is a pager position, and onCategoryLoaded resets it to 0 when it is past
     * the last tab.
     */
    public static PartnersFragment newInstance(Category category, int positionToDisplay) {
        Bundle args = new Bundle();
        args.putParcelable(CATEGORY_BUNDLE, category);
        args.putInt(POSITION_TAB_BUNDLE_KEY, positionToDisplay);
        PartnersFragment fragment = new PartnersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A category is required because onViewCreated passes it to the presenter, so a fragment
        // built without one fails at creation rather than later.
        if (args == null || !args.containsKey(CATEGORY_BUNDLE)) {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }
        category = args.getParcelable(CATEGORY_BUNDLE);
        position = args.getInt(POSITION_TAB_BUNDLE_KEY, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching has to come before unbind, because unbind sets viewPager to null.
        detachViewPagerFromMainTabLayout(viewPager);
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected PartnersMvp.IPresenter createPresenter() {
        // The fragment's own context is handed to each datasource factory call and to the
        // preferences helper.
        final Context appContext = getContext();
        return new PartnersPresenter(
                DatasourceFactory.contentDatasource(appContext),
                DatasourceFactory.analyticsManager(appContext),
                DatasourceFactory.loginDatasource(appContext),
                SharedPreferencesUtils.getInstance(appContext)
        );
    }

    @Override
    protected boolean displaySearchIcon() {
        return false;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The search icon is hidden only when an activity listener is set.
        if (activityListener != null) {
            activityListener.setupSearchIcon(false);
        }
        // Loading ends with the presenter calling onCategoryLoaded once the job list and agenda
        // categories are fetched. With a null category, nothing comes back and the pager gets no
        // adapter.
        presenter.loadData(category);
    }

    @Override
    protected ViewPager getTabLayoutViewPager() {
        return viewPager;
    }

    @Override
    public void onCategoryLoaded(Category category, Category categoryAgenda, Category categoryJobList) {
        // Pages are child fragments, so they use the child fragment manager and follow this
        // fragment's lifecycle.
        adapter = new PartnersPagerAdapter(getChildFragmentManager(), getContext(), category, categoryAgenda, categoryJobList);
        viewPager.setAdapter(adapter);
        setupViewPagerForMainTabLayout(viewPager);
        // Each swipe or tab tap turns the new position into an item type before the presenter
        // sends its analytics page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int itemType = adapter.getItemType(position);
                presenter.onPageSelected(itemType);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Fall back to the first tab when the requested one does not exist
        if (position > (adapter.getCount() - 1))
            position = 0;

        // For example, a start position of 3 with three tabs gives 3 > 2, so the pager opens at
        // position 0.
        viewPager.setCurrentItem(position);
        // In getItemType, positions 0 to 3 equal their item types, so the position is reported as
        // it is. setCurrentItem may not fire onPageSelected for the tab already shown.
        presenter.onPageSelected(position);
    }
}
