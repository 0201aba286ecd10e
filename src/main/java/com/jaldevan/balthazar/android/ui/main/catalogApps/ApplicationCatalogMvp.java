package com.jaldevan.balthazar.android.ui.main.catalogApps;

import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

/**
 * Contract between the catalog screen and its presenter.
 */
interface ApplicationCatalogMvp {
    interface IView extends Mvp.IView {
        /**
         * Set Application list
         * @param itemList Application list to set
         */
        void setApplicationList(List<ApplicationCatalogItem> itemList);

        /**
         * Launch PlayStore intent
         * @param playStoreAppId Application Store identifier
         */
        void launchPlayStoreIntent(String playStoreAppId);

        /**
         * Launch Application intent
         * @param playStoreAppId Application Store identifier
         */
        void launchApplicationIntent(String playStoreAppId);

        /**
         * Is Application intent available
         * @param playStoreAppId Application Store identifier
         * @return True if the application is installed or false
         */
        boolean isApplicationIntentAvailable(String playStoreAppId);

        /**
         * Setup toolbar
         * @param label Toolbar label
         * @param leftButtonVisible Define if left button in toolbar is visible or not
         */
        void setupToolbar(String label, boolean leftButtonVisible);
    }

    /**
     * Category loading comes from the shared category presenter contract; this adds only the row
     * click handling.
     */
    interface IPresenter extends GetCategoryMvp.IPresenter<ApplicationCatalogMvp.IView> {
        /**
         * Defined behavior of application click
         */
        void onApplicationClicked(ApplicationCatalogItem item);
    }
}
