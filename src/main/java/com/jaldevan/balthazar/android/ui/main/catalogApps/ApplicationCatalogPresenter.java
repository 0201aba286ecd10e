/*
 * Drives the catalog screen. When the base presenter reports a loaded category, this class sets
 * the toolbar title and asks the content datasource for the category's application descriptions.
 * The result comes back through a callback that holds the presenter weakly. It is turned into
 * catalog items, each tagged with whether the app can be launched, and then pushed to the view. A
 * row click logs analytics and then opens either the app or its store page. One page view is sent
 * at construction, and its name depends on the product flavor.
 */
package com.jaldevan.balthazar.android.ui.main.catalogApps;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ApplicationCatalogPresenter extends GetCategoryPresenter<ApplicationCatalogMvp.IView> implements ApplicationCatalogMvp.IPresenter {

    private final IAnalyticsManager analyticsManager;

    /*
     * LIFECYCLE
     */

    ApplicationCatalogPresenter(IContentDatasource contentDatasource, IAnalyticsManager analyticsManager) {
        super(contentDatasource);

        this.analyticsManager = analyticsManager;

        // The cahier flavor reports APP_UNIQUE, and every other flavor reports
        // APPLICATION_CATALOG.
        if (FlavorUtils.isAppCahier()) {
            analyticsManager.sendPage(AnalyticsPage.APP_UNIQUE);
        } else {
            analyticsManager.sendPage(AnalyticsPage.APPLICATION_CATALOG);
        }
    }

    /*
     * INTERFACE
     */

    @Override
    protected void onCategoryLoaded(Category category) {
        // A null category leaves both the toolbar and the list untouched.
        if (category != null) {
            this.view.setupToolbar(category.title(), true);
            this.contentDatasource.getCategoryApplicationDescriptionChildren(category, new ApplicationDescriptionContentCallback(this));
        }
    }

    @Override
    public void onApplicationClicked(ApplicationCatalogItem item) {
        // A click with no item, or with no description, is ignored before any analytics is sent.
        if (item == null) return;

        ApplicationDescription applicationDescription = item.applicationDescription();
        if (applicationDescription == null) return;

        // Analytics
        if (!FlavorUtils.isAppCahier()) {
            AnalyticsUtils.trackClickCatalogAppEvent(analyticsManager, applicationDescription);
        } else {
            analyticsManager.sendAction(AnalyticsAction.CAHIER_CLICK_DOWNLOAD_APP_UNIQUE, null);
        }

        // Action
        String playStoreAppId = applicationDescription.playStoreAppId();
        // Nothing is launched for an empty store id. Otherwise the installed flag captured when
        // the list was built decides the action, so an app installed after loading still opens the
        // store until the items are rebuilt.
        if (!TextUtils.isEmpty(playStoreAppId)) {
            if (item.isApplicationInstalled()) {
                this.view.launchApplicationIntent(playStoreAppId);
            } else {
                this.view.launchPlayStoreIntent(playStoreAppId);
            }
        }
    }

    /*
     * PRIVATES
     */

    private void onGetApplicationDescriptionListCompleted(List<ApplicationDescription> applicationDescriptionList) {
        int arraySize = applicationDescriptionList.size();
        // The capacity is only an upper bound, because null entries are skipped; for example,
        // three descriptions with one null among them give two items.
        List<ApplicationCatalogItem> items = new ArrayList<>(arraySize);

        for (int i = 0; i < arraySize ; i++) {
            ApplicationDescription applicationDescription = applicationDescriptionList.get(i);
            if (applicationDescription == null) continue;

            // Installation is probed through the view, which checks whether a launch intent exists
            // for this store id.
            boolean isApplicationInstalled = this.view.isApplicationIntentAvailable(applicationDescription.playStoreAppId());
            items.add(ApplicationCatalogItem.create(applicationDescription,isApplicationInstalled));
        }

        this.view.setApplicationList(items);
    }

    /**
     * ARRAY OF APPLICATION DESCRIPTION CALLBACK
     */

    private static class ApplicationDescriptionContentCallback implements ContentCallback<List<ApplicationDescription>> {
        /**
         * A weak reference, so a pending datasource request does not keep the presenter alive; if
         * the presenter has been collected, the result is dropped.
         */
        private final WeakReference<ApplicationCatalogPresenter> callerWeak;

        public ApplicationDescriptionContentCallback(ApplicationCatalogPresenter caller) {
            this.callerWeak = new WeakReference<>(caller);
        }

        @Override
        public void onContentRetrieved(List<ApplicationDescription> applicationDescriptionList) {
            ApplicationCatalogPresenter caller = callerWeak.get();
            if (caller != null) {
                caller.onGetApplicationDescriptionListCompleted(applicationDescriptionList);
            }
        }
    }
}
