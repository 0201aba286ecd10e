/*
 * Turns a given partners category into what the fragment needs. It sets the toolbar title, fetches
 * the first job list category and then the first agenda category, and passes all three to the
 * view. The job list category is replaced by null when sorting leaves no jobs. Tab selections
 * arrive as item types and become analytics page events. loadData hands its category straight to
 * onCategoryLoaded, while loadCategory does nothing.
 */
package com.jaldevan.balthazar.android.ui.main.partners;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;

import java.util.List;

class PartnersPresenter extends GetCategoryPresenter<PartnersMvp.IView> implements PartnersMvp.IPresenter {

    private final IAnalyticsManager analyticsManager;
    private final ILoginDatasource loginDatasource;
    private final SharedPreferencesUtils sharedPreferenceManager;

    PartnersPresenter(IContentDatasource contentDatasource, IAnalyticsManager analyticsManager, ILoginDatasource loginDatasource, SharedPreferencesUtils sharedPreferenceManager) {
        super(contentDatasource);
        this.analyticsManager = analyticsManager;
        this.loginDatasource = loginDatasource;
        this.sharedPreferenceManager = sharedPreferenceManager;
    }

    @Override
    protected void onCategoryLoaded(final Category category) {
        // A null category stops here, so the view never gets onCategoryLoaded and its pager stays
        // without an adapter.
        if (category != null) {
            view.setupToolbar(category.title(), false);
            // The two lookups are nested, so the view is called once, after both callbacks have
            // fired.
            contentDatasource.getFirstCategoryForContentType(ContentType.JOB_LIST, new ContentCallback<Category>() {
                @Override
                public void onContentRetrieved(final Category categoryJobList) {
                    contentDatasource.getFirstCategoryForContentType(ContentType.AGENDA, new ContentCallback<Category>() {
                        @Override
                        public void onContentRetrieved(Category categoryAgenda) {
                            // Passing null for the job list category is what sets hasJobList to
                            // false in the adapter and removes the fourth tab.
                            view.onCategoryLoaded(category, categoryAgenda, checkHasJobs() ? categoryJobList : null);
                        }
                    });

                }
            });
        }
    }

    private boolean checkHasJobs() {
        // The jobs are checked when the agenda callback fires, using the job list and the logged
        // user at that moment; a null or empty sorted list means no job tab.
        List<Object> jobCategories = sortJobs(contentDatasource.getJobList(), loginDatasource.getLoggedUser());
        return jobCategories != null && !jobCategories.isEmpty();
    }

    @Override
    public void onPageSelected(int itemType) {
        // Item types outside the four adapter constants send no page.
        switch (itemType) {

            case PartnersPagerAdapter.PARTNERS_STUDY_DOMAINS_FRAGMENT_TYPE:

                analyticsManager.sendPage(AnalyticsPage.PARTNERS_MY_SCHOOLS);
                break;
            case PartnersPagerAdapter.AGENDA_FRAGMENT_TYPE:

                analyticsManager.sendPage(AnalyticsPage.EVENT_LIST);
                break;
            case PartnersPagerAdapter.SPONSORS_CONTACTED_LIST_FRAGMENT_TYPE:

                analyticsManager.sendPage(AnalyticsPage.PARTNERS_CONTACTED);
                break;
            case PartnersPagerAdapter.JOB_LIST_FRAGMENT_TYPE:

                analyticsManager.sendPage(AnalyticsPage.JOB_LIST);
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData(Category category) {

        onCategoryLoaded(category);
    }

    @Override
    public void loadCategory(String categoryId) {

    }

}
