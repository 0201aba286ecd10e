/*
 * Presenter for the positive-feedback dialog; it turns button taps into RatingDialogManager
 * updates and a store-page request to the view.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

class PositiveFeedbackDialogPresenter
        extends BasePresenter<PositiveFeedbackDialogMvp.IView>
        implements PositiveFeedbackDialogMvp.IPresenter {

    private final IContentDatasource contentDatasource;
    private final IAnalyticsManager analyticsManager;
    private final RatingDialogManager ratingDialogManager;

    PositiveFeedbackDialogPresenter(IContentDatasource contentDatasource, IAnalyticsManager analyticsManager, RatingDialogManager ratingDialogManager) {
        this.contentDatasource = contentDatasource;
        this.analyticsManager = analyticsManager;
        this.ratingDialogManager = ratingDialogManager;
    }

    /**
     * "Not now", like cancel, leaves the manager untouched, unlike the other two buttons.
     */
    @Override
    public void onNotNowButtonClicked() {
        // Nothing
    }

    @Override
    public void onPositiveButtonClicked() {
        // The flag is recorded before the store page is requested, so it is set as soon as the
        // user agrees to rate.
        ratingDialogManager.setDontAskAgain();
        view.launchApplicationStorePage();
    }

    @Override
    public void onDontAskAgainClicked() {
        // Sets the same flag as the positive button but opens nothing.
        ratingDialogManager.setDontAskAgain();
    }

    @Override
    public void onDialogCancelled() {
        // Nothing
    }
}
