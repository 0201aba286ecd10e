/*
 * Shows a tabbed pager of coaching, results and favorites pages under a toolbar whose title comes
 * from the arguments. After the view is created, it asks the presenter to load. The presenter
 * answers through setupTabs, which builds the adapter, moves to the page of the requested type and
 * reports the type shown. Later page changes go to both the presenter and the activity listener as
 * page types, not positions. The pager is detached from the main tab layout before the bindings
 * are cleared.
 */
package com.jaldevan.balthazar.android.ui.main.selection;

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
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.TabletUtils;

public class SelectionFragment extends AbstractMainFragment<SelectionMvp.IPresenter> implements SelectionMvp.IView {

  private static final String CATEGORY_TITLE = "CATEGORY_TITLE";
  private static final String INIT_VIEW_TYPE_BUNDLE_KEY = "INIT_VIEW_TYPE_BUNDLE_KEY";
  @BindView(R.id.home_main_content_viewpager)
  ViewPager viewPager;
  private Unbinder unbinder;
  private SelectionPagerAdapter adapter;
  private String categoryTitle;
  private int initWithType;

  public static SelectionFragment newInstance(Category childCategory) {
    Bundle args = new Bundle();
    args.putString(CATEGORY_TITLE, childCategory.title());

    SelectionFragment selectionFragment = new SelectionFragment();
    selectionFragment.setArguments(args);
    return selectionFragment;
  }

  /**
   * This factory also stores the page type to open first. The single-argument factory leaves it
   * out, so the default type is used.
   */
  public static SelectionFragment newInstance(Category childCategory, int itemViewTypeSelected) {
    Bundle args = new Bundle();
    args.putString(CATEGORY_TITLE, childCategory.title());
    args.putInt(INIT_VIEW_TYPE_BUNDLE_KEY, itemViewTypeSelected);
    SelectionFragment selectionFragment = new SelectionFragment();
    selectionFragment.setArguments(args);
    return selectionFragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // The start type is read only when a title argument is present. Without one, both fields keep
    // their defaults: a null title and type 0, the coaching type. The toolbar below is still set
    // with that null title.
    if (args != null && args.containsKey(CATEGORY_TITLE)) {
      categoryTitle = args.getString(CATEGORY_TITLE);
      initWithType = args.getInt(INIT_VIEW_TYPE_BUNDLE_KEY, SelectionPagerAdapter.COACH_FRAGMENT_TYPE);
    }
    setupToolbar(categoryTitle, false);
  }


  @Override
  protected boolean displaySearchIcon() {
    return false;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_home, container, false);
    unbinder = ButterKnife.bind(this, view);
    setupViewPagerForMainTabLayout(viewPager);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrollStateChanged(int state) {
        // Empty implementation
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Empty implementation
      }

      @Override
      public void onPageSelected(int position) {
        // The adapter exists only after setupTabs, so page events before that are ignored. The
        // position is converted to a page type before it is passed on.
        if (SelectionFragment.this.adapter != null) {
          int pageType = SelectionFragment.this.adapter.getItemType(position);
          if (presenter != null) {
            presenter.onPageSelected(pageType);
          }
          activityListener.onSubTabSelected(pageType);
        }
      }
    });

    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (activityListener != null) {
      // This screen hides both the search icon and the more-menu icon in the activity.
      activityListener.setupSearchIcon(displaySearchIcon());
      activityListener.setupMoreMenuIcon(false);
    }
    // SelectionPresenter.onCategoryLoaded does not use the category value; it only asks this view
    // to build its tabs through setupTabs.
    presenter.loadCategory(null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The pager is detached while the field still holds it, since unbind sets the field to null.
    detachViewPagerFromMainTabLayout(viewPager);
    unbinder.unbind();
    unbinder = null;
  }

  @Override
  public void onResume() {
    super.onResume();

    // A single page means neither coaching nor favorites is shown. Position 0 then maps to the
    // results type, so the toolbar takes the results title.
    if (adapter != null && adapter.getCount() == 1) {
      setupToolbar(getString(R.string.progressionScreen_tab_resultats_title), false);
    }
  }

  @Override
  protected SelectionMvp.IPresenter createPresenter() {
    Context context = getContext();
    return new SelectionPresenter(DatasourceFactory.contentDatasource(context), DatasourceFactory.analyticsManager(context), DatasourceFactory.libraryBookManager(context));
  }

  @Override
  protected ViewPager getTabLayoutViewPager() {
    return viewPager;
  }

  @Override
  public void setupTabs(boolean showCoaching) {
    // The favorites page is added when FlavorUtils.isFavoriteListAvailable returns true for this
    // context.
    adapter = new SelectionPagerAdapter(getChildFragmentManager(), getContext(), FlavorUtils.isFavoriteListAvailable(getContext()), TabletUtils.isTablet(getActivity()), showCoaching);
    viewPager.setAdapter(adapter);

    // Finds the first position whose type equals the requested one. With coaching hidden and the
    // default coaching type, nothing matches and setCurrentItem is not called.
    int defaultAdapterItemPosition = initWithType;
    for (int i = 0; i < adapter.getCount(); i++) {
      if (defaultAdapterItemPosition == adapter.getItemType(i)) {
        viewPager.setCurrentItem(i);
        break;
      }
    }
    // Reports the type of the page actually shown, looked up by its position.
    int selectedItem = adapter.getItemType(viewPager.getCurrentItem());
    // The presenter maps this type to an analytics page.
    presenter.onPageSelected(selectedItem);
  }

}
