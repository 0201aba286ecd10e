/*
 * Presenter for the negative-feedback dialog. The positive button makes the view open an email to
 * the fixed support recipient, while the negative button and cancel do nothing.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog;

import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

class NegativeFeedbackDialogPresenter
        extends BasePresenter<NegativeFeedbackDialogMvp.IView>
        implements NegativeFeedbackDialogMvp.IPresenter {

    /**
     * Recipient handed to the view's launchWriteEmailScreen on the positive button.
     */
    private final static String NOMAD_SUPPORT_EMAIL_ADDRESS = "support@feedback.example";

    private final IAnalyticsManager analyticsManager;

    NegativeFeedbackDialogPresenter(IAnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void onNegativeButtonClicked() {
        // Nothing
    }

    @Override
    public void onDialogCancelled() {
        // Nothing
    }

    @Override
    public void onPositiveButtonClicked() {
        view.launchWriteEmailScreen(NOMAD_SUPPORT_EMAIL_ADDRESS);
    }
}
