/*
 * Reads the logged-in user from the login datasource and pushes it to the dialog view. First come
 * the name, birthdate and email, then the country, zip, phone and gender picked out of the profile
 * field list. Analytics are sent when the presenter is built and on the edit, close and
 * name-validated events.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.engagement;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import timber.log.Timber;

class ContactConfirmationDialogPresenter extends BasePresenter<ContactConfirmationDialogMvp.IView> implements ContactConfirmationDialogMvp.IPresenter {


    private final IAnalyticsManager analyticsManager;
    private final ILoginDatasource loginDatasource;


    ContactConfirmationDialogPresenter(IAnalyticsManager analyticsManager,
                                       ILoginDatasource loginDatasource) {
        this.analyticsManager = analyticsManager;
        this.loginDatasource = loginDatasource;

        // Sent once per presenter instance, that is, each time the fragment creates one.
        this.analyticsManager.sendPage(AnalyticsPage.PARTNER_CONTACT_CONFIRMATION);
    }


    @Override
    public void onPositiveButtonClicked() {
        // Uses the same edit-clicked event as onEditNameClicked, so the two edit paths are not
        // told apart in analytics.
        AnalyticsUtils.trackSchoolContactConfirmationEditClickedEvent(analyticsManager);
        view.openEditPersonalInfoDialog();
    }

    @Override
    public void onNegativeButtonClicked() {
        AnalyticsUtils.trackSchoolContactConfirmationClosedEvent(analyticsManager);
        view.dismissDialog();
    }

    @Override
    public void onDialogCancelled() {
    }

    @Override
    public void loadData() {
        User loggedUser = loginDatasource.getLoggedUser();

        if(loggedUser != null){
            view.displayName(loggedUser.firstname(), loggedUser.lastname(), loggedUser.birthdate(), loggedUser.email());
        }

        // The profile rows are pushed only when the user, the profile and its field list all
        // exist. Otherwise displayPersonalInfo is not called at all.
        if (loggedUser != null && loggedUser.userProfile() != null && loggedUser.userProfile().profileItemList() != null) {

            Pair<String, String> country = null;
            Pair<String, String> postalCode = null;
            Pair<String, String> phone = null;
            Pair<String, String> gender = null;

            // Names are matched case-insensitively, so "Zip" matches "zip". If a name appears more
            // than once, the last accepted field wins. Null entries are skipped.
            for (UserProfileField f : loggedUser.userProfile().profileItemList()) {
                if (f != null) {

                    // Country, zip and gender are kept only for non-empty String values. An empty
                    // value leaves the pair null, and the view then shows no row for it.
                    if ("country".equalsIgnoreCase(f.name())
                            && f.value() instanceof String
                            && !TextUtils.isEmpty((String) f.value())) {

                        country = new Pair<>(f.title(), (String) f.value());
                    }else if ("phone".equalsIgnoreCase(f.name())) {
                        // A null or empty phone still yields a pair with an empty value, which the
                        // view shows as a missing phone. A non-String value matches neither branch
                        // and leaves phone unchanged.
                        if(f.value() == null || ((f.value() instanceof String) && TextUtils.isEmpty((String)f.value())) ){
                            phone = new Pair<>(f.title(), "");
                        }else if(f.value() instanceof String){
                            String phoneFormatted = (String) f.value();

                            // no default region: only numbers in international form can be formatted,
                            // others are kept as entered
                            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                            try {
                                PhoneNumber phoneNumber = phoneUtil.parse(phoneFormatted, null);
                                // For example, "+33612345678" becomes "+33 6 12 34 56 78". If
                                // parsing fails, the catch below keeps the raw string.
                                phoneFormatted = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                            }catch (Exception e){
                                Timber.w("loadData() could not format phone number");
                            }

                            phone = new Pair<>(f.title(), phoneFormatted);
                        }
                    }else if ("zip".equalsIgnoreCase(f.name())
                            && f.value() instanceof String
                            && !TextUtils.isEmpty((String) f.value())) {

                        postalCode = new Pair<>(f.title(), (String) f.value());
                    }else if ("gender".equalsIgnoreCase(f.name())
                            && f.value() instanceof String
                            && !TextUtils.isEmpty((String) f.value())) {

                        gender = new Pair<>(f.title(), (String) f.value());
                    }

                }
            }

            view.displayPersonalInfo(country, postalCode, phone, gender);
        }
    }

    @Override
    public void onEditNameClicked() {
        AnalyticsUtils.trackSchoolContactConfirmationEditClickedEvent(analyticsManager);
        view.openEditProfileNamePage();
    }

    @Override
    public void onUserNameChanged() {
        // Only analytics here. The updated name appears when the fragment resumes and loadData
        // runs again.
        AnalyticsUtils.trackSchoolContactConfirmationEditProfileValidateEvent(analyticsManager);
    }
}
