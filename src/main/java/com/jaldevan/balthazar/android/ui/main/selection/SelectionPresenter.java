/*
 * Turns the category load into a request for tabs, showing the coaching tab only when
 * FlavorUtils.isStatsEnabled is true. It also sends an analytics page for each page type the view
 * reports as selected.
 */
package com.jaldevan.balthazar.android.ui.main.selection;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

class SelectionPresenter extends GetCategoryPresenter<SelectionMvp.IView> implements SelectionMvp.IPresenter {

  private final IAnalyticsManager analyticsManager;
  private final LibraryBookManager libraryBookManager;

  SelectionPresenter(IContentDatasource contentDatasource, IAnalyticsManager analyticsManager, LibraryBookManager libraryBookManager) {
    super(contentDatasource);
    this.analyticsManager = analyticsManager;
    this.libraryBookManager = libraryBookManager;
  }

  @Override
  protected void onCategoryLoaded(Category category) {
    // The loaded category is not used; only the flavor decides which tabs appear.
    loadCategoriesForResults();
  }

  private void loadCategoriesForResults() {
    boolean showCoaching = FlavorUtils.isStatsEnabled();
    view.setupTabs(showCoaching);
  }

  @Override
  public void onPageSelected(int itemViewType) {
    // Each adapter type maps to one analytics page, and any other value sends nothing.
    switch (itemViewType) {
      case SelectionPagerAdapter.FAVORITES_FRAGMENT_TYPE:
        analyticsManager.sendPage(AnalyticsPage.FAVORIS);
        break;
      case SelectionPagerAdapter.RESULTS_FRAGMENT_TYPE:
        analyticsManager.sendPage(AnalyticsPage.RESULTS);
        break;
      case SelectionPagerAdapter.COACH_FRAGMENT_TYPE:
        analyticsManager.sendPage(AnalyticsPage.COACHING);
        break;
    }
  }
}
