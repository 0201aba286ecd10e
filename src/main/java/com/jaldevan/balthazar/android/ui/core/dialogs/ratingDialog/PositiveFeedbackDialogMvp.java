/*
 * Contract for the positive-feedback dialog: the view can open the store page, and the presenter
 * receives the three button events and cancellation.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

interface PositiveFeedbackDialogMvp {
    interface IView extends Mvp.IView {

        void launchApplicationStorePage();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        void onDialogCancelled();

        void onNotNowButtonClicked();

        void onPositiveButtonClicked();

        void onDontAskAgainClicked();
    }
}
