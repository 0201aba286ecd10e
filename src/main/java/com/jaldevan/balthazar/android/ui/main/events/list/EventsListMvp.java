/*
 * Defines the contract between the events list screen and its presenter: the presenter loads
 * events and turns user actions into IView calls that draw the calendar, the day's list, the month
 * text and the toolbar, or open an event's details.
 */
package com.jaldevan.balthazar.android.ui.main.events.list;

import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.Date;
import java.util.List;

interface EventsListMvp {

    interface IView extends Mvp.IView {
        void initCalendar(List<Date> dates);
        void displayEventList(List<EventWithLogo> eventList);
        void showPreviousMonth();
        void showNextMonth();
        void setCalendarMonthText(String monthText);
        void setupToolbar(String categoryTitle, boolean withBackButton);
        void launchEventDetailsScreen(Event event);
    }

    interface IPresenter extends GetCategoryMvp.IPresenter<IView> {
        void loadAllEventsForUserWishedDomains();
        void onDateSelected(Date date);
        void onPreviousMonthButtonClicked();
        void onNextMonthButtonClicked();
        void onEventClicked(EventWithLogo eventWithLogo);
        void onMonthScroll(Date newMonth);
        /**
         * Cancels any pending event load so its result is not delivered to the view.
         */
        void releaseSubscription();
    }
}
