/*
 * Drives one sponsor's events list: it fetches the sponsor, builds one row per event with its
 * register button state, and handles each row's actions. loadData gets the sponsor from the
 * content datasource, then loadItems builds the rows on an io thread and hands them to the view on
 * the main thread. Registering runs through the pending item fields. A click without contact
 * consent waits on the consent dialog, and onConfirmContactButtonClicked and
 * onSchoolContactAccepted resume it. sendSponsorForm then submits the lead, and dismissing the
 * confirmation dialog updates the row and shows a toast.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgressionStatus;
import com.jaldevan.balthazar.android.core.model.events.Address;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.SharingType;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.FormatUtils;
import com.jaldevan.balthazar.android.utils.SponsorUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of one sponsor's events list. Each event row registers to the event (a lead to the
 * sponsor, once the member accepted to be contacted), opens its link once registered, or adds it to
 * the calendar.
 */
class PartnerEventsListPresenter extends BasePresenter<PartnerEventsListMvp.IView> implements PartnerEventsListMvp.IPresenter {

    private final IContentDatasource contentDatasource;
    private final IAnalyticsManager analyticsManager;
    private final ILoginDatasource loginDatasource;

    /**
     * Set once the sponsor fetch succeeds and null before that; sharing and calendar analytics
     * check it and fall back when it is missing.
     */
    private Sponsor sponsor;
    /**
     * The running row build, kept so that a later load or releaseSubscription can dispose it.
     */
    private Disposable subscription;
    /**
     * The row whose registration waits for the member's contact consent, then the row last
     * registered.
     */
    private PartnerEventListItem pendingRegisterConsentItem;
    /**
     * Adapter position of the pending row, passed back to the view so it refreshes that one row.
     */
    private int pendingRegisterConsentItemPosition;
    /**
     * True only from a register click made without consent until that consent is accepted or
     * refused.
     */
    private boolean isWaitingForConsent;
    /**
     * Set by sendSponsorForm and consumed by the next dismissal of the lead-sent dialog.
     */
    private boolean hasPendingToastToDisplay;

    PartnerEventsListPresenter(IContentDatasource contentDatasource, IAnalyticsManager analyticsManager, ILoginDatasource loginDatasource) {
        this.contentDatasource = contentDatasource;
        this.analyticsManager = analyticsManager;
        this.loginDatasource = loginDatasource;
    }

    @Override
    public void loadData(String sponsorId, List<EventWithLogo> sponsorEvents) {
        // The spinner goes on before the fetch; the failure paths below turn it off again.
        view.toggleLoading(true);
        contentDatasource.fetchSponsorWithMedias(sponsorId, sponsorWithMedias -> {
            // The callback can return after the view was detached, in which case the result is
            // dropped.
            if (view == null) {
                return;
            }
            // A missing sponsor or an empty events list shows the error view rather than an empty
            // list.
            if (sponsorWithMedias == null || sponsorEvents == null || sponsorEvents.isEmpty()) {
                view.toggleLoading(false);
                view.displayErrorView();
                return;
            }
            sponsor = sponsorWithMedias.sponsor();
            // The wrapper may still hold no sponsor, so the page is sent to analytics only when
            // one is present.
            if (sponsor != null) {
                analyticsManager.sendPage(AnalyticsPage.PARTNER_EVENTS_LIST, sponsor.title());
            }
            loadItems(sponsorWithMedias, sponsorEvents);
        });
    }

    /**
     * Lead progressions are read off the main thread.
     */
    private void loadItems(SponsorWithMedias sponsorWithMedias, List<EventWithLogo> sponsorEvents) {
        // Any earlier build is disposed first, so its rows can't arrive after this load's rows.
        releaseSubscription();
        Observable.<List<PartnerEventListItem>>create(emitter -> {
            List<PartnerEventListItem> items = new ArrayList<>();
            for (EventWithLogo event : sponsorEvents) {
                PartnerEventListItem item = PartnerEventListItem.create(event);
                // Each row's button state is fixed here, before the list reaches the view.
                updateRegisterButton(item);
                items.add(item);
            }
            emitter.onNext(items);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<PartnerEventListItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so the build can be disposed by a later load or by
                        // releaseSubscription.
                        subscription = d;
                    }

                    @Override
                    public void onNext(List<PartnerEventListItem> items) {
                        if (view != null) {
                            view.setContentList(sponsorWithMedias, items);
                            view.displayContentList();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the disposable is dropped, and an attached view swaps its
                        // loading state for the error view.
                        releaseSubscription();
                        if (view != null) {
                            view.toggleLoading(false);
                            view.displayErrorView();
                        }
                    }

                    @Override
                    public void onComplete() {
                        releaseSubscription();
                    }
                });
    }

    /**
     * Same rules as the event's own page: no lead without a sponsor, and a sent lead turns the
     * button into the event's link, or into the calendar button when the event has none.
     */
    private void updateRegisterButton(PartnerEventListItem item) {
        Event event = item.event().event();
        if (!FlavorUtils.canGenerateLeads() || TextUtils.isEmpty(event.sponsorId())) {
            item.setHasRegisterButton(!TextUtils.isEmpty(event.url()));
            item.setShowRegisterButtonAsDetails(true);
        } else if (SponsorUtils.isSponsorFormCompleted(contentDatasource.getProgressionForSponsorLead(event.sponsorId(), SponsorLeadEngagmentType.EVENT, event.id()))) {
            item.setHasRegisterButton(!TextUtils.isEmpty(event.url()));
            item.setShowRegisterButtonAsDetails(true);
        } else {
            // With no completed progression the row offers registration, whatever the url.
            item.setHasRegisterButton(true);
            item.setShowRegisterButtonAsDetails(false);
        }
    }

    @Override
    public void onMoreDetailsEventButtonClicked(PartnerEventListItem item, int position) {
        Event event = item.event().event();
        // An empty url opens nothing, and the position is not used.
        if (!TextUtils.isEmpty(event.url())) {
            view.launchUrlIntent(event.url());
        }
    }

    @Override
    public void onSubscribeEventButtonClicked(PartnerEventListItem item, int position) {
        Event event = item.event().event();
        // The click is tracked before the consent check, so it counts even when registration has
        // to wait for consent.
        AnalyticsUtils.trackClickSubscribeEventEvent(analyticsManager, sponsor, event);
        if (SponsorUtils.isSchoolContactAccepted(loginDatasource)) {
            sendSponsorForm(item, position);
        } else {
            // The row and its position are kept so the lead can be sent for them once consent is
            // given.
            pendingRegisterConsentItem = item;
            pendingRegisterConsentItemPosition = position;
            isWaitingForConsent = true;
            view.showMustAcceptSchoolContactDialog(SponsorLeadEngagmentType.EVENT);
        }
    }

    private void sendSponsorForm(PartnerEventListItem item, int position) {
        Event event = item.event().event();
        AnalyticsUtils.trackLeadSubscribeEventEvent(analyticsManager, sponsor, event);
        // The lead is submitted and the progression set to COMPLETED here. A later load of the
        // list then shows this event as registered.
        contentDatasource.submitSponsorLead(event.sponsorId(), SponsorLeadEngagmentType.EVENT, event.id());
        contentDatasource.setNewSponsorFormProgression(event.sponsorId(), SponsorLeadEngagmentType.EVENT, event.id(), SponsorLeadProgressionStatus.COMPLETED);
        // The row is remembered again for the confirmation dialog's dismissal, which updates it.
        pendingRegisterConsentItem = item;
        pendingRegisterConsentItemPosition = position;
        hasPendingToastToDisplay = true;
        view.showLeadSentConfirmationDialog();
    }

    @Override
    public void onShareButtonClicked(PartnerEventListItem item, int position) {
        Event event = item.event().event();
        // Without a loaded sponsor the share leaves out the sponsor's title.
        if (sponsor != null) {
            view.displayShareDialog(SharingType.EVENT, event.id(), event.title(), sponsor.title(), FormatUtils.formatDate(event.dateStart()));
        } else {
            view.displayShareDialog(SharingType.EVENT_NO_SPONSOR_INFO, event.id(), event.title(), FormatUtils.formatDate(event.dateStart()));
        }
        AnalyticsUtils.trackShareActionFrom(analyticsManager, "event_subscription");
    }

    @Override
    public void onDateClicked(Event event, String placeHolderText) {
        // Tapping the date does the same as the calendar button; the placeholder text is not used.
        onAddToCalendarButtonClicked(event);
    }

    @Override
    public void onAddressClicked(Event event, String address) {
        // The address is rebuilt from the event and the text passed in is ignored; an event
        // without an address opens nothing.
        if (event.address() != null) {
            view.launchViewLocationIntent(getAddressString(event.address()));
        }
    }

    @Override
    public void onAddToCalendarButtonClicked(Event event) {
        if (sponsor != null) {
            AnalyticsUtils.trackAddEventCalendarEvent(analyticsManager, sponsor.title(), event.title());
        }
        // A missing address reaches the calendar as an empty string.
        view.launchAddToCalendarIntent(event.title(), event.dateStart(), event.dateEnd(), getAddressString(event.address()), event.entireDays());
    }

    @Override
    public void onAddToCalendarDialogDismissed() {
        // Refreshes the last pending row with sharing shown. Before any register click there is no
        // such row, and nothing happens.
        if (pendingRegisterConsentItem != null) {
            pendingRegisterConsentItem.setShowSharing(true);
            view.refreshEvent(pendingRegisterConsentItem, pendingRegisterConsentItemPosition);
        }
    }

    @Override
    public void onButtonEditProfilingClicked() {
        AnalyticsUtils.trackEditProfileAfterRGPDConsent(analyticsManager);
        view.openProfilingScreen();
    }

    @Override
    public void onConfirmContactButtonClicked() {
        AnalyticsUtils.trackRGPDPopinSchoolContactAccept(analyticsManager);
        // Analytics are sent for every confirmation, but acceptance starts only while a register
        // click waits for it.
        if (isWaitingForConsent) {
            view.showProgressSchoolContactAcceptance();
            SponsorUtils.acceptSchoolContact(loginDatasource);
        }
    }

    @Override
    public void onSchoolContactAccepted() {
        if (isWaitingForConsent) {
            // The flag is cleared before sending, so a repeated acceptance callback sends no
            // second lead.
            isWaitingForConsent = false;
            sendSponsorForm(pendingRegisterConsentItem, pendingRegisterConsentItemPosition);
        }
    }

    @Override
    public void onConfirmContactCanceled() {
        // The pending row stays set but no longer waits, so a later acceptance callback sends
        // nothing.
        isWaitingForConsent = false;
        AnalyticsUtils.trackRGPDPopinSchoolContactRefuse(analyticsManager);
    }

    @Override
    public void onSchoolContactAcceptanceFailedWithNetworkError() {
        AnalyticsUtils.trackRGPDPopinSchoolContactAcceptFailedWithNetworkError(analyticsManager);
    }

    /**
     * Once registered, the row shows the event's link, or the calendar button when the event has none.
     */
    @Override
    public void onShowLeadSentConfirmationDialogDismissed() {
        if (hasPendingToastToDisplay && pendingRegisterConsentItem != null) {
            boolean hasUrl = !TextUtils.isEmpty(pendingRegisterConsentItem.event().event().url());
            pendingRegisterConsentItem.setHasRegisterButton(hasUrl);
            pendingRegisterConsentItem.setShowRegisterButtonAsDetails(true);
            if (hasUrl) {
                view.refreshEvent(pendingRegisterConsentItem, pendingRegisterConsentItemPosition);
            } else {
                view.showAddToCalendarButton(pendingRegisterConsentItem, pendingRegisterConsentItemPosition);
            }
            view.showToastMessage();
        }
        // Cleared whatever the outcome, so only the first dismissal after a lead updates the row
        // and shows the toast.
        hasPendingToastToDisplay = false;
    }

    @Override
    public void releaseSubscription() {
        // Disposes only a live subscription, and the field is cleared only when this call disposed
        // it.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    private String getAddressString(Address address) {
        if (address == null) {
            return "";
        }
        // The four parts are joined by single spaces in the order street, zip code, city, country.
        return String.format("%s %s %s %s", address.streetAddress(), address.zipCode(), address.cityName(), address.countryName());
    }
}
