/*
 * Presenter for the subscription offer screen. The fragment builds it with an analytics manager
 * and a content datasource, which it keeps for its lifetime. It receives the restore and terms
 * link clicks that the fragment forwards through NomadPlusSubscribeMvp.IPresenter.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.subscription;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

class NomadPlusSubscribePresenter extends BasePresenter<NomadPlusSubscribeMvp.IView>
        implements NomadPlusSubscribeMvp.IPresenter {

    private final IAnalyticsManager analyticsManager;
    private final IContentDatasource contentDatasource;

    NomadPlusSubscribePresenter(IAnalyticsManager analyticsManager, IContentDatasource contentDatasource) {
        this.analyticsManager = analyticsManager;
        this.contentDatasource = contentDatasource;
    }

    @Override
    public void onRestoreSubscriptionButtonClicked() {

    }

    @Override
    public void onCGUButtonClicked() {

    }

}
