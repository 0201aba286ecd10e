/*
 * Runs the detail screen for one event. loadEvent asks the content datasource for the event, and
 * onGetEventCompleted stores it, fills the view and picks which bottom button to show: register,
 * details link or add-to-calendar. That choice depends on the lead flavor, the sponsor id and the
 * stored sponsor lead progression. A "more infos" click opens the event URL if a lead was already
 * completed. Otherwise it submits a lead when school contact is accepted, or asks for that consent
 * first. Several handlers read the event field without a null check, so they must only run after a
 * successful load.
 */
package com.jaldevan.balthazar.android.ui.main.events.details;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgressionStatus;
import com.jaldevan.balthazar.android.core.model.events.Address;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.ui.core.SharingType;
import com.jaldevan.balthazar.android.ui.core.contentCallback.EventCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.EventCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.FormatUtils;
import com.jaldevan.balthazar.android.utils.SponsorUtils;

class EventsDetailsPresenter extends BasePresenter<EventsDetailsMvp.IView> implements EventsDetailsMvp.IPresenter, EventCallbackCaller {

	private final IContentDatasource contentDatasource;
	private final IAnalyticsManager analyticsManager;
	private final ILoginDatasource loginDataSource;
	/**
	 * Null until onGetEventCompleted receives a non-null result; only that method assigns it.
	 */
	private EventWithLogo event;

	/**
	 * Assigned only in onGetEventCompleted, when leads are enabled and the event has a sponsor id;
	 * may still be null when the analytics calls read it.
	 */
	private Sponsor sponsor;
	private SponsorLeadProgression formProgression;
	/**
	 * Set when a lead is sent and cleared on dialog dismissal, so the confirmation toast appears
	 * at most once per submission.
	 */
	private boolean hasPendingToastToDisplay;

	EventsDetailsPresenter(@NonNull IContentDatasource contentDatasource, @NonNull IAnalyticsManager analyticsManager, @NonNull ILoginDatasource loginDataSource) {
		super();
		this.contentDatasource = contentDatasource;
		this.analyticsManager = analyticsManager;
		this.loginDataSource = loginDataSource;
	}

	@Override
	public void loadEvent(@NonNull String eventId) {
		// The progress bar is turned off in onGetEventCompleted, which EventCallback calls back on
		// this presenter as its EventCallbackCaller.
		this.view.toggleProgresBar(true);
		this.contentDatasource.fetchEventWithLogo(eventId, new EventCallback(this));
	}

	@Override
	public void onAddressClicked() {
		// Requires a loaded event; a missing address is simply ignored.
		Address address = this.event.event().address();
		if (address != null) {
			view.launchViewLocationIntent(getAddressString(address));
		}
	}

	@Override
	public void onAddToCalendarButtonClicked() {
		Event event = this.event.event();
		// Looks the sponsor up again instead of using the field; analytics is tracked only if it
		// is found, but the calendar intent is launched either way.
		Sponsor sponsor = this.contentDatasource.getSponsorInWithEventSponsorId(this.event.event().sponsorId());
		if (sponsor != null) {
			AnalyticsUtils.trackAddEventCalendarEvent(analyticsManager, sponsor.title(), this.event.event().title());
		}
		// A null address becomes an empty string through getAddressString.
		view.launchAddToCalendarIntent(event.title(), event.dateStart(), event.dateEnd(), getAddressString(event.address()), event.entireDays());
	}

	@Override
	public void onMoreInfosButtonClicked() {
		if (this.event == null) {
			return;
		}

		Event event = this.event.event();
		AnalyticsUtils.trackClickSubscribeEventEvent(analyticsManager, sponsor, event);
		SponsorLeadProgression sponsorLeadProgression = this.contentDatasource.getProgressionForSponsorLead(event.sponsorId(), SponsorLeadEngagmentType.EVENT, event.id());
		// A completed lead is never sent twice: the click only opens the event URL, and does
		// nothing if there is none.
		if(sponsorLeadProgression != null && sponsorLeadProgression.status() == SponsorLeadProgressionStatus.COMPLETED) {
			if(!TextUtils.isEmpty(event.url())) {
				view.launchUrlIntent(event.url());
			}
			return;
		}
		// Consent is a precondition for submitting; after the dialog, acceptance comes back
		// through onSchoolContactAccepted.
		if (SponsorUtils.isSchoolContactAccepted(loginDataSource)) {
			sendSponsorForm(event);
		}
		else {
			view.showMustAcceptSchoolContactDialog(SponsorLeadEngagmentType.EVENT);
		}
	}

	/**
	 * Submits the lead and records its progression as COMPLETED, so a later "more infos" click
	 * takes the URL branch instead of resubmitting.
	 */
	private void sendSponsorForm(@NonNull Event event) {
		AnalyticsUtils.trackLeadSubscribeEventEvent(analyticsManager, this.sponsor, event);
		contentDatasource.submitSponsorLead(event.sponsorId(), SponsorLeadEngagmentType.EVENT, event.id());
		contentDatasource.setNewSponsorFormProgression(event.sponsorId(), SponsorLeadEngagmentType.EVENT, event.id(), SponsorLeadProgressionStatus.COMPLETED);
		hasPendingToastToDisplay = true;
		view.showLeadSentConfirmationDialog();
		// With a URL the register button turns into a details link; without one,
		// onShowLeadSentConfirmationDialogDismissed later swaps it for the calendar button.
		if(!com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(event.url())){
			view.setRegisterButtonAsDetails();
		}
	}

	@Override
	public void refreshSponsorFormProgression() {
		// Does nothing before the event has loaded or in flavors that cannot generate leads.
		if (this.event == null || !FlavorUtils.canGenerateLeads()) {
			return;
		}

		getSponsorFormProgression(this.event.event());
	}

	@Override
	public void onButtonEditProfilingClicked() {
		AnalyticsUtils.trackEditProfileAfterRGPDConsent(analyticsManager);
		view.openProfilingScreen();
	}

	@Override
	public void onConfirmContactButtonClicked() {
		AnalyticsUtils.trackRGPDPopinSchoolContactAccept(analyticsManager);
		view.showProgressSchoolContactAcceptance();
		// Once contact is accepted, onSchoolContactAccepted submits the lead for the loaded event.
		SponsorUtils.acceptSchoolContact(loginDataSource);
	}

	@Override
	public void onSchoolContactAccepted() {
		sendSponsorForm(this.event.event());
	}

	@Override
	public void onShowLeadSentConfirmationDialogDismissed() {
		view.hideRegisterButton();
		view.showAddToCalendarButton();

		// Dismissing the dialog without a fresh submission leaves the flag false, so no toast is
		// shown.
		if (hasPendingToastToDisplay) {
			view.showToastMessageConfirmation();
		}
		hasPendingToastToDisplay = false;
	}

	@Override
	public void onConfirmContactCanceled() {
		AnalyticsUtils.trackRGPDPopinSchoolContactRefuse(analyticsManager);
	}

	@Override
	public void onSchoolContactAcceptanceFailedWithNetworkError() {
		AnalyticsUtils.trackRGPDPopinSchoolContactAcceptFailedWithNetworkError(analyticsManager);
	}

	@Override
	public void onAddToCalendarDialogDismissed() {
		view.showSharingCard();
	}

	@Override
	public void onShareButtonClicked() {
		// The sponsor is looked up only once the event has loaded; otherwise it stays null.
		Sponsor sponsor = event != null && event.event() != null ? contentDatasource.getSponsorInWithEventSponsorId(event.event().sponsorId()) : null;

		if (sponsor != null && event != null && event.event() != null) {
			view.displayShareDialog(SharingType.EVENT,
					event.event().id(),
					event.event().title(),
					sponsor.title(),
					FormatUtils.formatDate(event.event().dateStart()));
		} else if (event != null && event.event() != null && sponsor == null) {
			view.displayShareDialog(SharingType.EVENT_NO_SPONSOR_INFO,
					event.event().id(),
					event.event().title(),
					FormatUtils.formatDate(event.event().dateStart()));
		}
		AnalyticsUtils.trackShareActionFrom(analyticsManager, "event_subscription");
	}

	@Override
	public void onGetEventCompleted(EventWithLogo eventWithLogo) {
		// If the view detached before the callback, the result is dropped and nothing else
		// changes.
		if (this.view == null) {
			return;
		}

		this.view.toggleProgresBar(false);

		if (eventWithLogo == null) {
			view.displayEmptyContent();
		} else {
			this.event = eventWithLogo;
			Event event = eventWithLogo.event();
			view.displayEventContent(event, event.content());
			Address address = event.address();
			if (address == null) {
				view.hideAddress();
			} else {
				// Builds a two-line display address, "street\nzip city", without the country that
				// getAddressString includes.
				StringBuilder addressSB = new StringBuilder(address.streetAddress())
						.append("\n")
						.append(address.zipCode())
						.append(" ")
						.append(address.cityName());
				view.setAddressText(addressSB.toString());
			}

			//Display button only when certain things are defined
			if (FlavorUtils.canGenerateLeads() && eventWithLogo.event().sponsorId() != null) {

				sponsor = contentDatasource.getSponsorInWithEventSponsorId(event.sponsorId());
				if (sponsor != null) {
					analyticsManager.sendPage(AnalyticsPage.EVENT_DETAIL, eventWithLogo.event().title(), sponsor.title());
				}
				getSponsorFormProgression(event);

			} else if (FlavorUtils.canGenerateLeads()) {
				getSponsorFormProgression(event);
			} else {
				view.hideRegisterButton();
				view.showAddToCalendarButton();
			}
		}
	}

	private String getAddressString(Address address) {
		if (address == null) {
			return "";
		}
		// One-line "street zip city country" string for the location and calendar intents; a null
		// field prints as "null".
		return String.format("%s %s %s %s",
				address.streetAddress(),
				address.zipCode(),
				address.cityName(),
				address.countryName());
	}

	/**
	 * Reads the progression synchronously and updates the buttons; the view is left unchanged when
	 * a sponsor exists and no lead is completed.
	 */
	private void getSponsorFormProgression(Event event) {
		String sponsorId = event.sponsorId();
		// With no sponsor no lead is possible: the register area is hidden entirely when there is
		// no URL, otherwise it becomes a details link.
		if (com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(sponsorId)) {
			//Hide
			if (com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(event.url())) {
				view.hideRegisterButton();
				view.hideBottomBar();
			} else {
				view.setRegisterButtonAsDetails();
			}
			return;
		}
		SponsorLeadProgression formProgression = contentDatasource.getProgressionForSponsorLead(sponsorId,
				SponsorLeadEngagmentType.EVENT, event.id());
		onGetSponsorProgressionCompleted(formProgression);
	}

	private void onGetSponsorProgressionCompleted(SponsorLeadProgression formProgression) {
		this.formProgression = formProgression;

		// Only a completed lead changes the buttons: details link if the event has a URL, calendar
		// button otherwise.
		if (SponsorUtils.isSponsorFormCompleted(formProgression)) {
			String url = null;
			if(event != null) {
				Event event = this.event.event();
				if(event != null) {
					url = event.url();
				}
			}
			if(com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(url)){
				view.hideRegisterButton();
				view.showAddToCalendarButton();
			} else {
				view.setRegisterButtonAsDetails();
			}
		}
	}

}
