/*
 * Defines the contract between the forgotten-password screen and its presenter: the presenter
 * receives email edits and validate clicks, and drives the view's button state, progress, success
 * message and error dialog.
 */
package com.jaldevan.balthazar.android.ui.login.password;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

interface ForgottenPasswordMvp {

    interface IView extends Mvp.IView {
        void setValidateButtonEnabled(boolean enable);
        void displayProgressbarDialog();
        void hideProgressbarDialog(boolean successful);
        void displayForgottenPasswordMessage();
        void displayError(com.jaldevan.balthazar.android.core.model.error.Error error);
    }

    interface IPresenter extends Mvp.IPresenter<IView> {
        void onEmailEditTextChanged(String email);
        void onValidateButtonClicked(String email);
    }
}
