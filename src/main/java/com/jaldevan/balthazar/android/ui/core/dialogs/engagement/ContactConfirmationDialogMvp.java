/*
 * Contract between the contact confirmation dialog and its presenter. The view shows name fields
 * and selected profile fields, opens edit screens and dismisses itself. The presenter receives
 * button clicks, cancellation, load requests and the name-change result.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.engagement;

import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.Date;

interface ContactConfirmationDialogMvp {

    interface IView extends Mvp.IView {
        /**
         * Each pair is a title and a value. The presenter passes null for a field it did not find.
         */
        void displayPersonalInfo(Pair<String, String> country, Pair<String, String> postalCode, Pair<String, String> phone, Pair<String, String> gender);
        void openEditPersonalInfoDialog();
        void dismissDialog();
        void openEditProfileNamePage();
        void displayName(String firstName, String lastName, Date birthdate, String email);
    }

    interface IPresenter extends Mvp.IPresenter<IView> {
        void onPositiveButtonClicked();
        void onNegativeButtonClicked();
        void onDialogCancelled();
        void loadData();
        void onEditNameClicked();
        void onUserNameChanged();
    }

}
