/*
 * Presenter for a partners list screen that mostly passes user actions straight to its view.
 * Clicks on a partner, a domain tag, the error button or the overflow menu each call one matching
 * view method. The category loaded by the GetCategoryPresenter base class is kept through
 * onCategoryLoaded, and the id given to setCategoryId is stored next to it. loadData only shows
 * the progress bar. loadSponsorsForDomain hands a domain's sponsors to the view as a list of plain
 * objects.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@Deprecated
class PartnersListPresenter extends GetCategoryPresenter<PartnersListMvp.IView> implements PartnersListMvp.IPresenter {

    private Subscription subscription;
    private Subscription categorySubscription;
    private final ILoginDatasource loginDatasource;
    private final IAnalyticsManager analyticsManager;
    private final SharedPreferencesUtils sharedPreferencesUtils;
    private String categoryId;
    private Category partnersCategory;

    PartnersListPresenter(IContentDatasource contentDatasource,
                          ILoginDatasource loginDatasource,
                          IAnalyticsManager analyticsManager,
                          SharedPreferencesUtils sharedPreferencesUtils) {
        super(contentDatasource);
        this.loginDatasource = loginDatasource;
        this.analyticsManager = analyticsManager;
        this.sharedPreferencesUtils = sharedPreferencesUtils;
    }

    @Override
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    protected void onCategoryLoaded(@NonNull Category category) {
        // Replaces any category loaded earlier; the parameter is marked non-null, so a later
        // loaded category always wins over the stored one.
        partnersCategory = category;
    }

    @Override
    public void onPartnerClicked(SponsorWithMedias sponsor, int position) {
        view.launchPartnerDetailsScreen(sponsor, position);
    }

    @Override
    public void onDomainClicked(Domain domain, int position) {
        view.onDomainTagClicked(domain, position);
    }

    @Override
    public void releaseSubscription() {

    }

    @Override
    public void onErrorButtonClicked() {
        view.openProfilingScreen();
    }

    @Override
    public void onMenuMoreClicked() {
        view.openMoreDomainsScreen();
    }

    @Override
    public void loadData() {
        view.displayProgressBar();
    }

    @Override
    public void loadSponsorsForDomain(Domain domain, List<SponsorWithMedias> sponsorsList) {
        // Copies into a List<Object> because the view takes an untyped list, and presizes it to
        // the input so addAll never has to grow it; a null sponsorsList throws here before the
        // view is touched.
        List<Object> sponsorsGenericList = new ArrayList<>(sponsorsList.size());
        sponsorsGenericList.addAll(sponsorsList);

        view.setSponsorsListForDomain(sponsorsGenericList, domain);
    }
}
