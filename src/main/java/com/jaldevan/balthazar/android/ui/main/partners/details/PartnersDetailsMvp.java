/*
 * Declares the view and presenter of one sponsor's page. Both extend the shared partner-contact
 * contract, so the lead-consent calls are inherited. Clicks reach the presenter through its on…
 * methods, and it answers through the view's set, show, hide and open calls.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details;

import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorId;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BasePartnerContactMvp;

import java.util.List;

/**
 * Contract of one sponsor's (school's) page: its content sections, events, quiz, website and the
 * contact buttons that send leads.
 */
interface PartnersDetailsMvp {

    interface IView extends BasePartnerContactMvp.IView {

        /**
         * The media list runs parallel to the contents: entry i is the media of content i, or null.
         */
        void setContent(SponsorWithMedias sponsor, List<ApiSponsorContent> sponsorContentList, List<MediaWithFile> sponsorContentMediaList);

        void displayEmptyView();

        /**
         * Receives the page's events along with the chosen content, the same list type
         * openPartnerEventsScreen takes.
         */
        void openPartnerContentScreen(SponsorWithMedias sponsor, ApiSponsorContent sponsorContent, List<EventWithLogo> events);

        void openPartnerEventsScreen(SponsorWithMedias sponsor, List<EventWithLogo> events);

        void openJobContent(SponsorWithMedias sponsor, ApiSponsorContent jobContent);

        void openQuiz(String quizId, String sourceId);

        void openProfilingScreen();

        void openAppointmentsPage(SponsorWithMedias sponsor, SponsorId sponsorId);

        void openMessengerApp();

        void openWhatsAppApp();

        void hideButtonEvents();

        void showButtonEvents();

        void hideButtonBrochure();

        void showButtonBrochure();

        void hideButtonCall();

        void showButtonQuiz(String quizId, String sponsorTitle);

        /**
         * Takes the address, whether to show the Oxford title, the label shown for the address,
         * and whether the address opens outside the app.
         */
        void showButtonWebsite(String website, boolean displayOxfordTitle, String displayUrlLabel, boolean openURLinExternalBrowser);

        /**
         * Null urls hide their chat button.
         */
        void setContactChatUrls(String messengerUrl, String whatsappUrl);

        void showBeCalledOptions(SponsorId sponsorId);

        /**
         * The engagement type given here is the one onLeadButtonClickedForSponsorId takes along
         * with a single SponsorId.
         */
        void showSponsorIdsMenu(List<SponsorId> sponsorIdsList, SponsorLeadEngagmentType sponsorFormType);

        void showLeadAlreadySentMessage(SponsorLeadEngagmentType sourceType);

        /**
         * The flag means the sponsor is in another wished domain, the opposite sense of the flag
         * onLeadAppointmentSent takes.
         */
        void showToastMessage(boolean sponsorInOtherWishedDomain);
    }

    interface IPresenter extends BasePartnerContactMvp.IPresenter<IView> {

        /**
         * The parameters match what PartnersDetailsSingleActivity puts in its intent: an id, an
         * engagement kind that may be null, and a sponsor that may be null.
         */
        void loadSponsor(String sponsorId, SponsorLeadEngagmentType engagmentType, SponsorWithMedias cachedSponsor);

        void loadSingleSponsor();

        void onSectionClicked(ApiSponsorContent section, int position);

        void onButtonQuizClicked(String quizId);

        void onButtonEventsClicked();

        void onButtonContactBrochureClicked(SponsorId sponsorId);

        void onButtonEditProfilingClicked();

        void onButtonCallClicked(SponsorId sponsorId);

        void onBeCalledOptionClicked(SponsorId sponsorId);

        void onRequestAppointmentOptionClicked(SponsorId sponsorId);

        void onChatButtonClicked(SponsorLeadEngagmentType contactType, SponsorId sponsorId);

        void onLeadButtonClicked(SponsorLeadEngagmentType contactType);

        /**
         * Same as onLeadButtonClicked, with the sponsor id the lead is meant for added.
         */
        void onLeadButtonClickedForSponsorId(SponsorLeadEngagmentType contactType, SponsorId sponsorId);

        void onLeadAppointmentSent(boolean sponsorInUserWishedDomain);

        void onWebsiteButtonClicked();

        /**
         * Lifecycle hooks for the view to call; releaseSubscription is declared apart from
         * onViewDestroyed.
         */
        void onViewDestroyed();

        void onFragmentBecameForeground();

        void onFragmentBecameBackground();

        void releaseSubscription();
    }
}
