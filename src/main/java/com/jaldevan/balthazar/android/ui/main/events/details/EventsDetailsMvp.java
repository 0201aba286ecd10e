package com.jaldevan.balthazar.android.ui.main.events.details;

import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView;
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BasePartnerContactMvp;

import java.util.Date;

/**
 * Contract of one event's page: its content and address, the register button (a lead to the
 * event's school, or the event's link), adding it to the calendar and sharing it.
 */
interface EventsDetailsMvp {

    /**
     * The school contact dialogs and the lead flow come from BasePartnerContactMvp.
     */
    interface IView extends BasePartnerContactMvp.IView, ISharingView {

        void toggleProgresBar(boolean show);

        void displayEventContent(Event event, String content);

        void displayEmptyContent();

        void setAddressText(String address);

        void hideAddress();

        void hideBottomBar();

        void hideRegisterButton();

        /**
         * The register button then opens the event's link.
         */
        void setRegisterButtonAsDetails();

        void showAddToCalendarButton();

        void showSharingCard();

        void showToastMessageConfirmation();

        /**
         * With entireDays set, the event is added as whole days.
         */
        void launchAddToCalendarIntent(String title, Date startDate, Date endDate, String address, boolean entireDays);

        void launchViewLocationIntent(String address);

        /**
         * Opens the profiling edit screen; when it completes, an event comes back to the activity.
         */
        void openProfilingScreen();
    }

    interface IPresenter extends BasePartnerContactMvp.IPresenter<IView> {

        void loadEvent(String eventId);

        void onAddressClicked();

        void onAddToCalendarButtonClicked();

        /**
         * Called each time the calendar screen returns, whatever its result.
         */
        void onAddToCalendarDialogDismissed();

        /**
         * The register button: sends the lead, or opens the link once the lead was sent.
         */
        void onMoreInfosButtonClicked();

        /**
         * The activity calls this on every onResume.
         */
        void refreshSponsorFormProgression();

        void onButtonEditProfilingClicked();

        void onShareButtonClicked();
    }
}
