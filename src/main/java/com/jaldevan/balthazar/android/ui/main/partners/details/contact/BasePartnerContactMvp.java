package com.jaldevan.balthazar.android.ui.main.partners.details.contact;

import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

/**
 * Contract shared by the screens that send leads to a school: a lead waits for the member's consent
 * to be contacted (asked in a dialog, then saved in the profile), and a sent lead is confirmed in a
 * dialog.
 */
public interface BasePartnerContactMvp {

    interface IView extends Mvp.IView {

        void launchUrlIntent(String url);

        /**
         * Asks the member to accept being contacted by schools; sourceType is the lead waiting for
         * the answer.
         */
        void showMustAcceptSchoolContactDialog(SponsorLeadEngagmentType sourceType);

        /**
         * Shows progress inside the consent dialog while the acceptance is saved. The dialog stays
         * open until the save answers.
         */
        void showProgressSchoolContactAcceptance();

        void showLeadSentConfirmationDialog();
    }

    interface IPresenter<V extends IView> extends Mvp.IPresenter<V> {

        /**
         * Positive button of the consent dialog.
         */
        void onConfirmContactButtonClicked();

        void onConfirmContactCanceled();

        /**
         * Called once the acceptance is saved in the member's profile.
         */
        void onSchoolContactAccepted();

        /**
         * Reported in addition to the error dialog, which is shown for every failure.
         */
        void onSchoolContactAcceptanceFailedWithNetworkError();

        /**
         * Called when the lead-sent confirmation dialog is closed.
         */
        void onShowLeadSentConfirmationDialogDismissed();
    }
}
