/*
 * Contract for the first rating dialog: the presenter gets the two answers and cancellation, and
 * the view can show either follow-up dialog.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

interface RatingDialogMvp {
    interface IView extends Mvp.IView {

        void displayPositiveFeedbackDialog();

        void displayNegativeFeedbackDialog();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        void onDialogCancelled();

        void onNegativeButtonClicked();

        void onPositiveButtonClicked();
    }
}
