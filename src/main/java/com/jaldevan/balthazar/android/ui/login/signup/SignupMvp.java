/*
 * Defines the contract between the sign-up screen and its presenter. The presenter calls IView to
 * show the form, the loading and error states and the validate button, and the view reports user
 * actions through IPresenter.
 */
package com.jaldevan.balthazar.android.ui.login.signup;

import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;
import java.util.Map;

interface SignupMvp {

    interface IView extends Mvp.IView {
        void createForm(List<FormField> formFieldtList);
        void launchProfilingScreen();
        void setValidateButtonEnabled(boolean enabled);

        /**
         * Register methods cover the submission phase; content methods cover the initial form load
         * and its retry.
         */
        void displayRegisterProgressbar();
        void hideRegisterProgressbar(boolean isSuccessful);
        void displayRegisterError(Error error);
        void displayContentProgressBar();
        void hideContentProgressBar();
        void displayContentError(Error error);
        void hideContentError();
        void displayValidateButton();
        void hideValidateButton();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {
        void loadData();
        void onFormValidityChanged(boolean isValid);
        void onValidateButtonClicked(Map<String, FormFieldValue> formFieldValueMap);
        void onContentErrorRetryButtonClicked();
    }
}
