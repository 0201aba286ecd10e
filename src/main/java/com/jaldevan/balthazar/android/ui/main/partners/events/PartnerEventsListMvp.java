/*
 * Defines the contract between the sponsor events list screen and its presenter. The view extends
 * the base partner-contact view and the sharing view. The presenter receives loadData together
 * with the row, date, address, calendar and profiling actions, and answers through the view
 * methods that refresh rows or launch intents.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView;
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BasePartnerContactMvp;

import java.util.Date;
import java.util.List;

interface PartnerEventsListMvp {

    interface IView extends BasePartnerContactMvp.IView, ISharingView {

        void setContentList(SponsorWithMedias sponsorWithMedias, List<PartnerEventListItem> itemList);

        void displayContentList();

        void displayErrorView();

        /**
         * Takes the item and its adapter position so only that row needs to be redrawn.
         */
        void showAddToCalendarButton(PartnerEventListItem pendingRegisterConsentItem, int pendingRegisterConsentItemPosition);

        void refreshEvent(PartnerEventListItem item, int position);

        /**
         * entireDays marks a calendar entry that covers whole days.
         */
        void launchAddToCalendarIntent(String title, Date startDate, Date endDate, String address, boolean entireDays);

        @Override
        void launchUrlIntent(String url);

        void launchViewLocationIntent(String address);

        void openProfilingScreen();

        void showToastMessage();

        void toggleLoading(boolean show);
    }

    interface IPresenter extends BasePartnerContactMvp.IPresenter<PartnerEventsListMvp.IView> {

        /**
         * Called with the sponsor string and the events stored in the fragment's arguments; it
         * leads to setContentList and displayContentList.
         */
        void loadData(String sponsor, List<EventWithLogo> sponsorEvents);

        /**
         * Each row action passes both the item and its adapter position, so the presenter can send
         * back an updated item to the same row.
         */
        void onMoreDetailsEventButtonClicked(PartnerEventListItem item, int position);

        void onSubscribeEventButtonClicked(PartnerEventListItem item, int position);

        void onShareButtonClicked(PartnerEventListItem item, int position);

        /**
         * Called from onDestroyView before the views are unbound.
         */
        void releaseSubscription();

        void onDateClicked(Event event, String placeHolderText);

        void onAddressClicked(Event event, String address);

        void onAddToCalendarButtonClicked(Event event);

        void onAddToCalendarDialogDismissed();

        void onButtonEditProfilingClicked();

    }

}
