/*
 * Contract between NegativeFeedbackDialogFragment and its presenter: the view opens the email
 * screen, and the presenter receives the dialog's button and cancel events.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

interface NegativeFeedbackDialogMvp {
    interface IView extends Mvp.IView {

        void launchWriteEmailScreen(String emailRecipient);
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        void onDialogCancelled();

        void onNegativeButtonClicked();

        void onPositiveButtonClicked();
    }
}
