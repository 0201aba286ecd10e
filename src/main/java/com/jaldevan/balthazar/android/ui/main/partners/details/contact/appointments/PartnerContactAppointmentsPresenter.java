/*
 * Drives the sponsor appointment contact screen. loadData records the sponsor, sends page
 * analytics and asks the view to show either the saved appointment dates or an empty state. When
 * the user validates dates, they are submitted at once if school contact is already accepted.
 * Otherwise they are stashed with a pending engagement type while the view asks for consent, and
 * onSchoolContactAccepted later submits them. sponsor, sponsorId and the pending fields are shared
 * between these callbacks, so loadData must run before any button callback, because the submit
 * path dereferences sponsor.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.appointments;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorAppointmentLeadProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgressionStatus;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorAppointmentDate;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorId;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.utils.SponsorUtils;

import java.util.List;

class PartnerContactAppointmentsPresenter extends BasePresenter<PartnerContactAppointmentsMvp.IView> implements PartnerContactAppointmentsMvp.IPresenter {

    private final IContentDatasource contentDatasource;
    private final ILoginDatasource loginDatasource;
    private final IAnalyticsManager analyticsManager;
    /**
     * Raw id string taken from the SponsorId; it stays null when loadData received no SponsorId
     * and is then passed as null to the datasource calls.
     */
    private String sponsorId;
    private boolean isSchoolContactAccepted;
    /**
     * Set together with pendingAppointmentsDate when consent is required; a non-null value is what
     * lets onConfirmContactButtonClicked start the acceptance.
     */
    private SponsorLeadEngagmentType pendingConsentContactSourceType;
    private SponsorWithMedias sponsor;
    private List<SponsorAppointmentDate> pendingAppointmentsDate;


    PartnerContactAppointmentsPresenter(IContentDatasource contentDatasource, ILoginDatasource loginDatasource, IAnalyticsManager analyticsManager) {
        this.contentDatasource = contentDatasource;
        this.analyticsManager = analyticsManager;
        this.loginDatasource = loginDatasource;
    }

    @Override
    public void loadData(SponsorWithMedias sponsorWithMedias, SponsorId sponsorId) {
        this.sponsor = sponsorWithMedias;
        if (sponsorId != null) {
            this.sponsorId = sponsorId.id();
        }
        this.analyticsManager.sendPage(AnalyticsPage.PARTNER_CONTACT_APPOINTMENT, sponsorWithMedias.sponsor().title());
        AnalyticsUtils.trackOpenApppointment(this.analyticsManager, sponsorWithMedias.sponsor().title());
        refreshAppointments(sponsorWithMedias, sponsorId);
    }

    @Override
    public void onConfirmContactButtonClicked() {
        AnalyticsUtils.trackRGPDPopinSchoolContactAccept(analyticsManager);
        // Acceptance only starts when a validation is waiting for consent; otherwise the tap is
        // tracked and nothing else happens.
        if (pendingConsentContactSourceType != null) {
            view.showProgressSchoolContactAcceptance();
            SponsorUtils.acceptSchoolContact(loginDatasource);
        }
    }

    @Override
    public void onSchoolContactAccepted() {
        isSchoolContactAccepted = true;
        // Submits the stashed dates only when the pending request came from this appointment flow;
        // clearing both fields afterwards keeps a later acceptance callback from posting the same
        // dates twice.
        if(SponsorLeadEngagmentType.SPONSOR_APPOINTMENTS == pendingConsentContactSourceType) {
            doPostSponsorFormAppointment(sponsor.sponsor(), sponsorId, pendingAppointmentsDate);
            pendingConsentContactSourceType = null;
            pendingAppointmentsDate = null;
        }
    }

    @Override
    public void onShowLeadSentConfirmationDialogDismissed() {

    }

    @Override
    public void onConfirmContactCanceled() {
        // With the type cleared, a later confirm tap does nothing; the stashed dates remain but
        // are only used once a new validation sets the type again.
        pendingConsentContactSourceType = null;
        AnalyticsUtils.trackRGPDPopinSchoolContactRefuse(analyticsManager);
    }

    @Override
    public void onSchoolContactAcceptanceFailedWithNetworkError() {
        AnalyticsUtils.trackRGPDPopinSchoolContactAcceptFailedWithNetworkError(analyticsManager);
    }

    @Override
    public void onSendFormCompleted() {
        // Passes whether consent was given in this session and whether the sponsor lies in the
        // user's wished domain, so the view can pick how to close.
        view.finishScreen(isSchoolContactAccepted, SponsorUtils.isSponsorInUserWishedDomain(loginDatasource, sponsor.sponsor()));
    }

    @Override
    public boolean onButtonValidateAppointmentClicked(List<SponsorAppointmentDate> pendingAppointmentsDate) {
        // Consent is re-read from the login datasource on each tap instead of trusting the cached
        // flag. Returns true only when the dates were submitted, and false when the consent dialog
        // is shown instead.
        isSchoolContactAccepted = SponsorUtils.isSchoolContactAccepted(loginDatasource);
        if (isSchoolContactAccepted) {
            return doPostSponsorFormAppointment(sponsor.sponsor(), sponsorId, pendingAppointmentsDate);
        } else {
            pendingConsentContactSourceType = SponsorLeadEngagmentType.SPONSOR_APPOINTMENTS;
            this.pendingAppointmentsDate = pendingAppointmentsDate;
            view.showMustAcceptSchoolContactDialog(pendingConsentContactSourceType);
            return false;
        }
    }

    /**
     * Submits the lead, stores a COMPLETED progression with the same dates, tracks their count
     * (three selected dates send 3 to trackConfirmCall), then finishes the screen through
     * onSendFormCompleted; it always returns true.
     */
    private boolean doPostSponsorFormAppointment(Sponsor sponsor, @Nullable String sponsorId, List<SponsorAppointmentDate> appointmentDates) {

        contentDatasource.submitSponsorLeadAppointment(sponsorId, SponsorLeadEngagmentType.SPONSOR_APPOINTMENTS, sponsor.id(), appointmentDates);
        contentDatasource.setNewSponsorFormAppointmentProgression(sponsorId, SponsorLeadEngagmentType.SPONSOR_APPOINTMENTS, sponsor.id(), SponsorLeadProgressionStatus.COMPLETED, appointmentDates);
        AnalyticsUtils.trackConfirmCall(this.analyticsManager, sponsor.title(), appointmentDates.size());
        onSendFormCompleted();
        return true;
    }

    private void refreshAppointments(SponsorWithMedias sponsorWithMedias, @Nullable SponsorId sponsorId) {
        if(sponsorId != null) {
            // Reads this.sponsorId, which loadData set from the same non-null parameter just
            // checked.
            SponsorAppointmentLeadProgression existingProgression = contentDatasource.getProgressionForSponsorAppointments(this.sponsorId, SponsorLeadEngagmentType.SPONSOR_APPOINTMENTS
                    , sponsorWithMedias.sponsor().id());
            // A saved progression with an empty date list is shown the same way as having no
            // progression.
            if (existingProgression != null && !existingProgression.appointmentDates().isEmpty()) {
                view.showWithAppointments(existingProgression.appointmentDates());
            } else {
                view.showWithNoAppointments();
            }
        } else {
            view.showWithNoAppointments();
        }
    }
}
