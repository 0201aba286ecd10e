/*
 * Presenter for the first rating question. A positive answer only opens the positive follow-up. A
 * negative answer first sets the do-not-ask flag in RatingDialogManager and then opens the
 * negative follow-up.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog;

import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

class RatingDialogPresenter
        extends BasePresenter<RatingDialogMvp.IView>
        implements RatingDialogMvp.IPresenter {

    private final IAnalyticsManager analyticsManager;
    private final RatingDialogManager ratingDialogManager;

    RatingDialogPresenter(RatingDialogManager ratingDialogManager, IAnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
        this.ratingDialogManager = ratingDialogManager;

        // Return value is not used
        ratingDialogManager.getDisplayDialogReason();
    }

    @Override
    public void onPositiveButtonClicked() {
        // The flag is left alone here; the positive follow-up dialog decides whether to set it.
        view.displayPositiveFeedbackDialog();
    }

    @Override
    public void onNegativeButtonClicked() {
        // Set before the view call, so the flag is stored even if the follow-up dialog cannot be
        // shown.
        ratingDialogManager.setDontAskAgain();
        view.displayNegativeFeedbackDialog();
    }

    @Override
    public void onDialogCancelled() {
        // Not implemented
    }
}
