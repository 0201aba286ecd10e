/*
 * Drives a sponsor details screen: it takes a sponsor from a cache, a fetch through the content
 * data source, or the first entry of the stored sponsor list, then pushes its sections and media
 * to the view and sets up the website, quiz, events and contact buttons. Contact actions go from
 * onLeadButtonClicked to onLeadButtonClickedForSponsorId and then to postSponsorLead, which
 * reports a lead already sent, posts a new lead, or holds the request in pending fields until
 * school contact consent is accepted. After a lead is posted, a confirmation dialog is shown, and
 * the toast and any chat app opening wait until that dialog is dismissed. One app event session id
 * links the start and exit events across loading, background, foreground and destruction. Most
 * handlers read the sponsor field without a null check, so they rely on onContentRetrieved having
 * run first.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details;

import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.counter.CounterManager;
import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsConstants;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgressionStatus;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorId;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.utils.AppEventsManager;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.SponsorUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Implements ContentCallback itself, so a sponsor fetched by the data source comes back through
 * onContentRetrieved just as a cached one does.
 */
class PartnersDetailsPresenter extends BasePresenter<PartnersDetailsMvp.IView> implements PartnersDetailsMvp.IPresenter, ContentCallback<SponsorWithMedias> {

    private final IContentDatasource contentDatasource;
    private final IAnalyticsManager analyticsManager;
    private final ILoginDatasource loginDatasource;
    private final CounterManager counterManager;
    private final LocalNotificationsService localNotificationsService;
    /**
     * The current sponsor, replaced on each content delivery and again when missing media details
     * arrive.
     */
    private SponsorWithMedias sponsor;
    /**
     * Together with pendingSponsorId, holds a lead request while consent is missing; set by
     * postSponsorLead, used by onSchoolContactAccepted and dropped by onConfirmContactCanceled.
     */
    private SponsorLeadEngagmentType pendingConsentContactSourceType;
    private SponsorId pendingSponsorId;
    private final AppEventsManager appEventsManager;
    /**
     * Null until the first valid sponsor arrives and again after onViewDestroyed; reused for the
     * start events sent when the screen returns to the foreground.
     */
    private String appEventSessionId;
    /**
     * Set only when an exit event was really sent, so a start event is sent on return only after a
     * matching exit.
     */
    private boolean fragmentBecameBackground;
    /**
     * Assigned only when a non-empty event list arrives, so it stays null for sponsors without
     * events.
     */
    private List<EventWithLogo> sponsorEvents;
    private Disposable subscription;
    /**
     * Computed in the background load and forced to true after a lead is posted; either way it
     * makes the website button show.
     */
    private boolean hasLeads;
    private boolean isOxfordSponsorInfo;
    private boolean hasPendingToastToDisplay;
    private SponsorLeadEngagmentType pendingChatOpeningType;
    /**
     * Refreshed on each content delivery and each lead attempt, and set to true once acceptance
     * succeeds.
     */
    private boolean isSchoolContactAccepted = false;

    PartnersDetailsPresenter(IContentDatasource contentDatasource, ILoginDatasource loginDatasource, IAnalyticsManager analyticsManager, AppEventsManager appEventsManager, CounterManager counterManager, LocalNotificationsService localNotificationsService) {
        this.contentDatasource = contentDatasource;
        this.analyticsManager = analyticsManager;
        this.loginDatasource = loginDatasource;
        this.counterManager = counterManager;
        this.localNotificationsService = localNotificationsService;
        this.appEventsManager = appEventsManager;
    }

    @Override
    public void loadSponsor(String sponsorId, SponsorLeadEngagmentType engagmentType, SponsorWithMedias cachedSponsor) {
        // With no cached sponsor the fetch result arrives later through onContentRetrieved,
        // because this presenter is passed as the callback.
        if (cachedSponsor == null) {
            contentDatasource.fetchSponsorWithMedias(sponsorId, this);
        } else {
            onContentRetrieved(cachedSponsor);
        }
    }

    @Override
    public void loadSingleSponsor() {
        List<SponsorWithMedias> sponsorWithMediasList = contentDatasource.getSponsortListWithMedias();
        // Only the first sponsor of the list is shown; a null or empty list leaves the view
        // untouched.
        if (sponsorWithMediasList != null && !sponsorWithMediasList.isEmpty()) {
            onContentRetrieved(sponsorWithMediasList.get(0));
        }
    }

    @Override
    public void onSectionClicked(ApiSponsorContent section, int position) {
        // post event to log analytic
        if (sponsor.sponsor() != null) {
            appEventsManager.trackAppEvent(appEventsManager.createSponsorInfoViewContentClickedAppEvent(sponsor.sponsor().id(), section.appEventSectionId));
        }

        // A section whose type is "jobTest" in any letter case opens the job screen; any other
        // type, null included, opens the generic content screen.
        if ("jobTest".equalsIgnoreCase(section.type)) {
            view.openJobContent(sponsor, section);
        } else {
            view.openPartnerContentScreen(sponsor, section, sponsorEvents);
        }
    }

    @Override
    public void onButtonQuizClicked(String quizId) {
        if (view != null && sponsor != null && sponsor.sponsor() != null) {
            view.openQuiz(quizId, sponsor.sponsor().id());
        }
    }

    @Override
    public void onButtonEventsClicked() {
        // Passes sponsorEvents as it stands, which is still null if no events were ever loaded.
        view.openPartnerEventsScreen(sponsor, sponsorEvents);
    }

    /**
     * Builds the section list and a media list in step with it: for contents [A with media "m1", B
     * with none] it returns [A, B] and [getMedia("m1"), null]; a sponsor without contents gives
     * two empty lists.
     */
    private Pair<List<ApiSponsorContent>, List<MediaWithFile>> getSponsorContents(SponsorWithMedias sponsor) {
        List<ApiSponsorContent> contentList = new ArrayList<>();
        List<MediaWithFile> videoList = new ArrayList<>();

        if (sponsor != null && this.sponsor.sponsor() != null && sponsor.sponsor().contents() != null && !sponsor.sponsor().contents().isEmpty()) {
            contentList = sponsor.sponsor().contents();
            for (ApiSponsorContent content : sponsor.sponsor().contents()) {
                if (content != null) {
                    // Stamps each content object in place with its sponsor id, so the id stays
                    // attached when a section is later handed to openJobContent or
                    // openPartnerContentScreen.
                    content.parentSponsorInfo = sponsor.sponsor().id();
                    if (!TextUtils.isEmpty(content.media)) {
                        MediaWithFile media = contentDatasource.getMedia(content.media);
                        videoList.add(media);
                    } else {
                        videoList.add(null);
                    }
                }
            }
        }

        return new Pair<>(contentList, videoList);
    }

    @Override
    public void onContentRetrieved(SponsorWithMedias sponsorWithMedias) {
        // Stored even when null, so the handlers that check for a null sponsor see the latest
        // delivery.
        this.sponsor = sponsorWithMedias;
        if(sponsorWithMedias != null && sponsorWithMedias.sponsor() != null) {
            // start new app session
            if (appEventSessionId == null) {
                appEventSessionId = UUID.randomUUID().toString();
                appEventsManager.trackAppEvent(appEventsManager.createSponsorInfoViewStartAppEvent(sponsorWithMedias.sponsor().id(), appEventSessionId));
            }
            if (sponsorWithMedias.isMissingMediaDetails()) {
                // Not completely retrived. We only have informations for medias but not their content
                contentDatasource.fetchMedias(sponsorWithMedias.sponsor(), medias -> {
                    if (view != null) {
                        // Rebuilds the stored sponsor with the fetched medias; the sections are
                        // still computed from the originally delivered object.
                        sponsor = SponsorWithMedias.create(sponsorWithMedias.sponsor(), medias);
                        Pair<List<ApiSponsorContent>, List<MediaWithFile>> sponsorContents = getSponsorContents(sponsorWithMedias);
                        view.setContent(sponsor, sponsorContents.first, sponsorContents.second);
                    }
                });
            } else {
                Pair<List<ApiSponsorContent>, List<MediaWithFile>> sponsorContents = getSponsorContents(sponsorWithMedias);
                view.setContent(sponsorWithMedias, sponsorContents.first, sponsorContents.second);
            }

            // setup buttons for sponsor
            setUpContactButtons();
            if (sponsorWithMedias.sponsor().forceUrlDisplay()) {
                // Forced URL display shows the website button at once; onSponsorEventsRetrieved
                // shows it again after the lead check.
                isOxfordSponsorInfo = isOxfordSponsorInfo();
                view.showButtonWebsite(sponsorWithMedias.sponsor().url(), isOxfordSponsorInfo, sponsorWithMedias.sponsor().displayUrlLabel(), sponsorWithMedias.sponsor().openURLinExternalBrowser());
            }

            // get sponsor events and leads
            loadSponsorEventsAndLeads();

            analyticsManager.sendPage(AnalyticsPage.PARTNER_DETAILS, sponsorWithMedias.sponsor().title());

            // Every sponsor shown without consent adds to the profiling counter and schedules a
            // local notification.
            isSchoolContactAccepted = SponsorUtils.isSchoolContactAccepted(loginDatasource);
            if (!isSchoolContactAccepted) {
                counterManager.profilingRGPDCounterManager().addSponsorViewWithoutSchoolContactAcceptance();
                localNotificationsService.scheduleLocalNotificationSponsorViewedWithoutContactAcceptance();
            }
            // The quiz button needs both an id and a title.
            if (sponsorWithMedias.sponsor().quizId() != null && sponsorWithMedias.sponsor().quizTitle() != null) {
                view.showButtonQuiz(sponsorWithMedias.sponsor().quizId(), sponsorWithMedias.sponsor().quizTitle());
            }
        } else if(view != null) {
            // A null sponsor, or one with no inner sponsor, gives the empty view when a view is
            // attached.
            view.displayEmptyView();
        }
    }

    private void loadSponsorEventsAndLeads() {
        // With no sponsor ids the background step is skipped, hasLeads keeps its earlier value and
        // the events button is hidden.
        if (!sponsor.sponsor().sponsorsIdsList().isEmpty()) {
            // The lead check, the config lookup and the events query run on the io scheduler, and
            // the result is handled on the main thread, where onNext reads the two flags written
            // here.
            Observable.<List<EventWithLogo>>create(emitter -> {
                hasLeads = contentDatasource.isSponsorInfoWithLeadProgressions(sponsor.sponsor());
                isOxfordSponsorInfo = isOxfordSponsorInfo();
                emitter.onNext(contentDatasource.getEventsListForSponsorInfo(sponsor.sponsor(), true));
                emitter.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<EventWithLogo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so releaseSubscription can cancel a load that is still running.
                            subscription = d;
                        }

                        @Override
                        public void onNext(List<EventWithLogo> events) {
                            onSponsorEventsRetrieved(events);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the view is not updated, so the website and events
                            // buttons stay as they were.
                            releaseSubscription();
                        }

                        @Override
                        public void onComplete() {
                            releaseSubscription();
                        }
                    });
        } else {
            onSponsorEventsRetrieved(Collections.emptyList());
        }
    }

    private void onSponsorEventsRetrieved(List<EventWithLogo> events) {
        if (view != null) {
            // The website button appears when URL display is forced, when a lead exists, or when
            // the flavor cannot generate leads; with all three false, it is not shown again here.
            if (sponsor.sponsor().forceUrlDisplay() || hasLeads || !FlavorUtils.canGenerateLeads()) { // Add again the Url button
                view.showButtonWebsite(sponsor.sponsor().url(), isOxfordSponsorInfo, sponsor.sponsor().displayUrlLabel(), sponsor.sponsor().openURLinExternalBrowser());
            }
            // An empty list hides the button and leaves any earlier sponsorEvents in place.
            if (events.isEmpty()) {
                view.hideButtonEvents();
            } else {
                sponsorEvents = events;
                view.showButtonEvents();
            }
        }
    }

    private boolean isOxfordSponsorInfo() {
        // Matches the configured id to the current sponsor id, ignoring case; a null configured id
        // gives false.
        String oxfordSponsor = contentDatasource.getAppConfigurations().oxfordSponsorinfoId();
        return oxfordSponsor != null && sponsor != null && sponsor.sponsor() != null && oxfordSponsor.equalsIgnoreCase(sponsor.sponsor().id());
    }

    /**
     * Sets up the call, chat and brochure buttons from the sponsor flags. Note that the call
     * button is only ever hidden here, never shown.
     */
    private void setUpContactButtons() {

        if (!sponsor.sponsor().isCallEnabled()) {
            view.hideButtonCall();
        }

        // Both chat URLs go to the view as given, null values included.
        view.setContactChatUrls(sponsor.sponsor().messengerUrl(), sponsor.sponsor().whatsappUrl());

        if (sponsor.sponsor().isBrochureEnabled()) {
            view.showButtonBrochure();
        } else {
            view.hideButtonBrochure();
        }
    }

    @Override
    public void releaseSubscription() {
        // Clears the field only after disposing, so a subscription that is already disposed stays
        // referenced.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public void onButtonContactBrochureClicked(SponsorId sponsorId) {
        postSponsorLead(SponsorLeadEngagmentType.SPONSOR_BROCHURE, sponsorId);
    }

    @Override
    public void onSchoolContactAcceptanceFailedWithNetworkError() {
        AnalyticsUtils.trackRGPDPopinSchoolContactAcceptFailedWithNetworkError(analyticsManager);
    }

    @Override
    public void onConfirmContactButtonClicked() {
        AnalyticsUtils.trackRGPDPopinSchoolContactAccept(analyticsManager);
        // The accept event is tracked on every confirm, but acceptance starts only when a lead
        // request is pending.
        if (pendingConsentContactSourceType != null) {
            view.showProgressSchoolContactAcceptance();
            SponsorUtils.acceptSchoolContact(loginDatasource);
        }
    }

    @Override
    public void onSchoolContactAccepted() {
        isSchoolContactAccepted = true;
        // Replays the held request against the current sponsor, then clears it so a second
        // acceptance cannot post it twice.
        if (pendingConsentContactSourceType != null && pendingSponsorId != null) {
            doPostSponsorLead(pendingConsentContactSourceType, sponsor.sponsor(), pendingSponsorId);
            pendingConsentContactSourceType = null;
            pendingSponsorId = null;
        }
    }

    @Override
    public void onConfirmContactCanceled() {
        // Canceling drops the held request, so a later acceptance posts nothing.
        pendingConsentContactSourceType = null;
        pendingSponsorId = null;
        AnalyticsUtils.trackRGPDPopinSchoolContactRefuse(analyticsManager);
    }

    @Override
    public void onButtonEditProfilingClicked() {
        AnalyticsUtils.trackEditProfileAfterRGPDConsent(analyticsManager);
        view.openProfilingScreen();
    }

    @Override
    public void onButtonCallClicked(SponsorId sponsorId) {
        // Call clicks only open options; a lead is posted only when the be-called option is
        // picked.
        view.showBeCalledOptions(sponsorId);
    }

    @Override
    public void onBeCalledOptionClicked(SponsorId sponsorId) {
        postSponsorLead(SponsorLeadEngagmentType.SPONSOR, sponsorId);
    }

    @Override
    public void onRequestAppointmentOptionClicked(SponsorId sponsorId) {
        // The appointment path opens its own page and records a call click event, without posting
        // a lead here.
        view.openAppointmentsPage(sponsor, sponsorId);
        appEventsManager.trackAppEvent(appEventsManager.createSponsorInfoContactClickedAppEvent(sponsor.sponsor().id(), AnalyticsConstants.CONTACT_METHOD.CALL));
    }

    @Override
    public void onChatButtonClicked(SponsorLeadEngagmentType contactType, SponsorId sponsorId) {
        Sponsor sponsor = this.sponsor.sponsor();
        // If a progression already exists for this sponsor id, type and sponsor, the chat app
        // opens directly; otherwise, and always for a null sponsorId, the click goes through
        // postSponsorLead.
        Object sponsorLead = sponsorId != null ? contentDatasource.getProgressionForSponsorLead(sponsorId.id(), contactType, sponsor.id()) : null;
        if (sponsorLead != null) {
            if (SponsorLeadEngagmentType.MESSENGER == contactType) {
                view.openMessengerApp();
            } else if (SponsorLeadEngagmentType.WHATSAPP == contactType) {
                view.openWhatsAppApp();
            }
        } else {
            postSponsorLead(contactType, sponsorId);
        }
    }

    @Override
    public void onLeadButtonClicked(SponsorLeadEngagmentType contactType) {
        // Two or more ids open a menu to choose from; exactly one id is used directly; a null or
        // empty list falls back to the sponsor's own sponsorId.
        if( sponsor.sponsor().sponsorsIds() != null && sponsor.sponsor().sponsorsIds().size() > 1 ) {
            view.showSponsorIdsMenu(sponsor.sponsor().sponsorsIds(), contactType);
        } else {
            SponsorId sponsorId = sponsor.sponsor().sponsorId();
            onLeadButtonClickedForSponsorId(contactType, sponsor.sponsor().sponsorsIds() != null && !sponsor.sponsor().sponsorsIds().isEmpty() ? sponsor.sponsor().sponsorsIds().get(0) : sponsorId);
        }
    }

    @Override
    public void onLeadButtonClickedForSponsorId(SponsorLeadEngagmentType contactType, SponsorId sponsorId) {
        // Messenger and WhatsApp take the chat path, a brochure request posts directly, and
        // SPONSOR opens the call options; any other type does nothing.
        if (SponsorLeadEngagmentType.MESSENGER == contactType) {
            onChatButtonClicked(contactType, sponsorId);
        } else if (SponsorLeadEngagmentType.WHATSAPP == contactType) {
            onChatButtonClicked(contactType, sponsorId);
        } else if (SponsorLeadEngagmentType.SPONSOR_BROCHURE == contactType) {
            onButtonContactBrochureClicked(sponsorId);
        } else if (SponsorLeadEngagmentType.SPONSOR == contactType) {
            onButtonCallClicked(sponsorId);
        }
    }

    /**
     * Returns true only when the lead was posted at once; the callers in this class ignore the
     * result.
     */
    private boolean postSponsorLead(SponsorLeadEngagmentType contactType, SponsorId sponsorId) {
        // Click analytics are sent before any check, so a click is counted even when the lead
        // already exists or consent is still missing.
        if (SponsorLeadEngagmentType.MESSENGER == contactType) {
            sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD.MESSENGER);
        } else if (SponsorLeadEngagmentType.WHATSAPP == contactType) {
            sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD.WHATSAPP);
        } else if (SponsorLeadEngagmentType.SPONSOR_BROCHURE == contactType) {
            sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD.BROCHURE);
        } else if (SponsorLeadEngagmentType.SPONSOR == contactType) { // Call button
            sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD.CALL);
        }
        Sponsor sponsor = this.sponsor.sponsor();
        Object sponsorLead = sponsorId != null ? contentDatasource.getProgressionForSponsorLead(sponsorId.id(), contactType, sponsor.id()) : null;
        if (sponsorLead == null) {
            // Consent is read again at click time, so an acceptance made elsewhere is picked up.
            isSchoolContactAccepted = SponsorUtils.isSchoolContactAccepted(loginDatasource);
            if (isSchoolContactAccepted) {
                doPostSponsorLead(contactType, sponsor, sponsorId);
                return true;
            } else {
                // Open dialog to confirm consent
                pendingConsentContactSourceType = contactType;
                pendingSponsorId = sponsorId;
                view.showMustAcceptSchoolContactDialog(contactType);
            }
        } else {
            // Lead already sent, display confirmation message dialog
            view.showLeadAlreadySentMessage(contactType);
        }
        return false;
    }

    private void doPostSponsorLead(SponsorLeadEngagmentType contactType, Sponsor sponsor, SponsorId sponsorId) {
        if (sponsorId != null) {
            // After submitting, the progression is marked COMPLETED, so later clicks of this type
            // find it and either report the lead or open the chat app directly.
            contentDatasource.submitSponsorLead(sponsorId.id(), contactType, sponsor.id());
            contentDatasource.setNewSponsorFormProgression(sponsorId.id(), contactType, sponsor.id(), SponsorLeadProgressionStatus.COMPLETED);

            // Open Whatsapp or Messenger app at the end
            if (SponsorLeadEngagmentType.WHATSAPP == contactType || SponsorLeadEngagmentType.MESSENGER == contactType) {
                // The chat app opens only after the confirmation dialog is dismissed, not right
                // away.
                pendingChatOpeningType = contactType;
            }

            onSendFormCompleted();

            // Show the Url button once a lead was sent
            hasLeads = true;
            // Uses the sponsor match flag as last computed, since it is not checked again here.
            view.showButtonWebsite(this.sponsor.sponsor().url(), isOxfordSponsorInfo, this.sponsor.sponsor().displayUrlLabel(), this.sponsor.sponsor().openURLinExternalBrowser());

            // Sends one lead event with the contact method that matches the type.
            if (SponsorLeadEngagmentType.SPONSOR_BROCHURE == contactType) {
                AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, this.sponsor.sponsor().title(), AnalyticsConstants.CONTACT_METHOD.BROCHURE);
            } else if (SponsorLeadEngagmentType.MESSENGER == contactType) {
                AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, this.sponsor.sponsor().title(), AnalyticsConstants.CONTACT_METHOD.MESSENGER);
            } else if (SponsorLeadEngagmentType.WHATSAPP == contactType) {
                AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, this.sponsor.sponsor().title(), AnalyticsConstants.CONTACT_METHOD.WHATSAPP);
            } else if (SponsorLeadEngagmentType.SPONSOR == contactType) {
                AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, this.sponsor.sponsor().title(), AnalyticsConstants.CONTACT_METHOD.CALL);
            }
        }
    }

    private void onSendFormCompleted() {
        // Makes the next dialog dismissal show the toast once.
        hasPendingToastToDisplay = true;
        view.showLeadSentConfirmationDialog();
    }

    @Override
    public void onLeadAppointmentSent(boolean sponsorInUserWishedDomain) {
        // Appointment leads share the confirmation flow but never set a chat app to open.
        hasPendingToastToDisplay = true;
        view.showLeadSentConfirmationDialog();
    }

    @Override
    public void onWebsiteButtonClicked() {
        if (sponsor != null && sponsor.sponsor() != null) {
            analyticsManager.sendPage(AnalyticsPage.PARTNER_WEBSITE_URL, sponsor.sponsor().title());
        }
    }

    @Override
    public void onViewDestroyed() {
        // end app session
        if (sponsor != null && sponsor.sponsor() != null && appEventSessionId != null) {
            appEventsManager.trackAppEvent(appEventsManager.createSponsorInfoExitAppEvent(sponsor.sponsor().id(), appEventSessionId));
            appEventSessionId = null;
        }
    }

    @Override
    public void onFragmentBecameForeground() {
        // Sends a start event again with the same session id, but only after a background exit was
        // recorded.
        if (appEventSessionId != null && sponsor != null && sponsor.sponsor() != null && appEventSessionId != null && fragmentBecameBackground) {
            appEventsManager.trackAppEvent(appEventsManager.createSponsorInfoViewStartAppEvent(sponsor.sponsor().id(), appEventSessionId));
        }
        if (fragmentBecameBackground) {
            fragmentBecameBackground = false;
        }
    }

    @Override
    public void onFragmentBecameBackground() {
        // The background flag is set only when an exit event was sent, which keeps foreground and
        // background events paired.
        if (appEventSessionId != null && sponsor != null && sponsor.sponsor() != null && appEventSessionId != null) {
            appEventsManager.trackAppEvent(appEventsManager.createSponsorInfoExitAppEvent(sponsor.sponsor().id(), appEventSessionId));
            fragmentBecameBackground = true;
        }
    }

    @Override
    public void onShowLeadSentConfirmationDialogDismissed() {
        if (hasPendingToastToDisplay) {
            // The toast flag passed is true only when the sponsor has a myFutureParentBox that
            // matches other wished domains.
            view.showToastMessage((sponsor.sponsor().myFutureParentBox() != null) && sponsor.sponsor().myFutureParentBox().getMatchOtherWishedDomains());
        }
        hasPendingToastToDisplay = false;
        // Opens the chat app that was held back, then clears it so it opens only once.
        if (pendingChatOpeningType != null) {
            if (SponsorLeadEngagmentType.MESSENGER == pendingChatOpeningType) {
                view.openMessengerApp();
            } else if (SponsorLeadEngagmentType.WHATSAPP == pendingChatOpeningType) {
                view.openWhatsAppApp();
            }
            pendingChatOpeningType = null;
        }
    }

    private void sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD contactMethod) {
        // Sends both the analytics click and the app event, and neither without a loaded sponsor.
        if (sponsor != null && sponsor.sponsor() != null) {
            AnalyticsUtils.trackSchoolContactClickEvent(analyticsManager, sponsor.sponsor().title(), contactMethod);
            appEventsManager.trackAppEvent(appEventsManager.createSponsorInfoContactClickedAppEvent(sponsor.sponsor().id(), contactMethod));
        }
    }
}
