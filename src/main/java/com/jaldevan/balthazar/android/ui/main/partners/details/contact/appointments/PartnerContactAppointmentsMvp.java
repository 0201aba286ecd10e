package com.jaldevan.balthazar.android.ui.main.partners.details.contact.appointments;

import com.jaldevan.balthazar.android.core.model.sponsors.SponsorAppointmentDate;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorId;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BasePartnerContactMvp;

import java.util.List;

/**
 * Contract of the screen where the member asks a school for an appointment (a day and a time slot).
 */
interface PartnerContactAppointmentsMvp {

    /**
     * The screen that sends the appointment request.
     */
    interface IView extends BasePartnerContactMvp.IView {

        /**
         * The appointments already asked for this school.
         */
        void showWithAppointments(List<SponsorAppointmentDate> appointmentDates);

        /**
         * Hides the block of appointments already asked for.
         */
        void showWithNoAppointments();

        /**
         * Closes the screen after the request was sent.
         */
        void finishScreen(boolean isSchoolContactAccepted, boolean sponsorInUserWishedDomain);
    }

    interface IPresenter extends BasePartnerContactMvp.IPresenter<IView> {

        /**
         * sponsorId may be null, as the starting intent allows.
         */
        void loadData(SponsorWithMedias sponsorWithMedias, SponsorId sponsorId);

        void onSendFormCompleted();

        /**
         * Returns true when the request was sent now, false when it waits for the contact consent.
         */
        boolean onButtonValidateAppointmentClicked(List<SponsorAppointmentDate> pendingAppointmentsDate);
    }
}
