/*
 * Loads every event off the main thread, groups the events by calendar day and drives the calendar
 * and day list of the events view. After loadAllEventsForUserWishedDomains delivers on the main
 * thread, the list is sorted by start and indexed into sortedEvents under each day it covers. The
 * days holding a short event go to initCalendar, and then today's events are shown. onDateSelected
 * reads from that map, so it shows nothing until a load has finished; the other handlers forward
 * clicks and scrolls to the view.
 */
package com.jaldevan.balthazar.android.ui.main.events.list;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class EventsListPresenter extends GetCategoryPresenter<EventsListMvp.IView> implements EventsListMvp.IPresenter {

    /**
     * An event spanning this many days or more does not mark its days on the calendar; one running
     * from the 1st to the 6th spans 5 days and is left off.
     */
    private static final int MAX_EVENT_DURATION_DAYS_FOR_CALENDAR = 5;

    private final ILoginDatasource loginDataSource;

    /**
     * Maps each day to the events covering it, in start order; null until the first successful
     * load, and replaced on each load.
     */
    private Map<LocalDate, List<EventWithLogo>> sortedEvents;
    /**
     * Kept so releaseSubscription can cancel a running load.
     */
    private Subscription subscription;

    EventsListPresenter(IContentDatasource contentDatasource,
                        IAnalyticsManager analyticsManager,
                        ILoginDatasource loginDatasource
    ) {
        super(contentDatasource);
        this.loginDataSource = loginDatasource;
    }

    /**
     * Creates the list under key on first use and skips a value the list already holds by equals.
     */
    private static <K, V> void addValueToMapList(Map<K, List<V>> map, K key, V value) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        if (!list.contains(value)) {
            list.add(value);
        }
    }

    @Override
    protected void onCategoryLoaded(Category result) {	}

    @Override
    public void loadAllEventsForUserWishedDomains() {
        // The datasource call runs on an IO thread at subscription and its one list is emitted
        // once before completing.
        subscription = Observable.create(new Observable.OnSubscribe<List<EventWithLogo>>() {
            @Override
            public void call(Subscriber<? super List<EventWithLogo>> subscriber) {
                List<EventWithLogo> eventsList = contentDatasource.getEventsList();
                subscriber.onNext(eventsList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<EventWithLogo>>() {
            @Override
            public void onCompleted() {
                releaseSubscription();
            }

            @Override
            public void onError(Throwable e) {
                // Passing null leaves the calendar and list as they were.
                releaseSubscription();
                onGetCategoryEventChildrenCompleted(null);
            }

            @Override
            public void onNext(List<EventWithLogo> eventWithLogosList) {
                onGetCategoryEventChildrenCompleted(eventWithLogosList);
            }
        });
    }

    private void onGetCategoryEventChildrenCompleted(List<EventWithLogo> eventWithLogosList) {
        if(eventWithLogosList != null) {

            // Ascending by start, with events lacking a start placed last: starts on the 5th, none
            // and the 2nd sort as 2nd, 5th, none.
            Collections.sort(eventWithLogosList, new Comparator<EventWithLogo>() {
                @Override
                public int compare(EventWithLogo lhs, EventWithLogo rhs) {
                    Date date1 = lhs.event().dateStart();
                    Date date2 = rhs.event().dateStart();
                    if (date1 == null) {
                        return date2 == null ? 0 : 1;
                    }
                    if (date2 == null) {
                        return -1;
                    }
                    return date1.compareTo(date2);
                }
            });

            createSortedEventMap(eventWithLogosList);

            // A HashMap key set has no order, hence the sort of the collected dates below.
            Set<LocalDate> availableLocalDates = sortedEvents.keySet();
            List<Date> availableDatesForCalendar = new ArrayList<>(availableLocalDates.size());
            for (LocalDate localDate : availableLocalDates) {
                // for better readability display only short events in calendar
                if (isDatWithShortEvent(localDate)) {
                    availableDatesForCalendar.add(localDate.toDate());
                }
            }
            Collections.sort(availableDatesForCalendar);

            view.initCalendar(availableDatesForCalendar);

            // Shows today's events once the calendar is set; a day with no events passes null to
            // the view.
            onDateSelected(new Date());
        }
    }

    /**
     * True as soon as one event on the day is under the duration limit or lacks a start or end
     * date; a day absent from the map gives false.
     */
    private boolean isDatWithShortEvent(LocalDate localDate) {
        boolean isDateWithShortEvent = false;
        List<EventWithLogo> eventWithLogosList = sortedEvents.get(localDate);
        if (eventWithLogosList != null) {
            for (EventWithLogo eventWithLogo : eventWithLogosList) {
                // an event without start or end date counts as short
                boolean isShortEvent = true;
                if (eventWithLogo.event().dateEnd() != null && eventWithLogo.event().dateStart() != null) {
                    // Counts whole calendar days and ignores time of day: a start and end both on
                    // the 3rd gives 0.
                    int durationDays = Days.daysBetween(new LocalDate(eventWithLogo.event().dateStart()), new LocalDate(eventWithLogo.event().dateEnd())).getDays();
                    if (durationDays >= MAX_EVENT_DURATION_DAYS_FOR_CALENDAR) {
                        isShortEvent = false;
                    }
                }
                if (isShortEvent) {
                    isDateWithShortEvent = true;
                    break;
                }
            }
        }
        return isDateWithShortEvent;
    }

    @Override
    public void onDateSelected(Date date) {
        // Keeps only the year, month and day, matching the map keys.
        LocalDate localDate = LocalDate.fromDateFields(date);
        // Selection before the first load, or once the view is gone, is ignored.
        if (sortedEvents != null && view != null) {
            List<EventWithLogo> eventsList = sortedEvents.get(localDate);
            view.displayEventList(eventsList);
        }
    }

    @Override
    public void onMonthScroll(Date date) {
        view.setCalendarMonthText(FormatUtils.formatMonthDate(date));
    }

    @Override
    public void onEventClicked(EventWithLogo eventWithLogo) {
        view.launchEventDetailsScreen(eventWithLogo.event());
    }

    @Override
    public void onPreviousMonthButtonClicked() {
        view.showPreviousMonth();
    }

    @Override
    public void onNextMonthButtonClicked() {
        view.showNextMonth();
    }

    /**
     * We create a map of the events by day for the list.
     */
    private void createSortedEventMap(List<EventWithLogo> eventsList) {
        final int eventCount = eventsList.size();
        sortedEvents = new HashMap<>();
        if (eventCount > 0) {
            int i;
            for (i = 0; i < eventCount; i++) {
                EventWithLogo eventWithLogo = eventsList.get(i);
                Event event = eventWithLogo.event();

                Date startDate = event.dateStart();
                // Events without a start date go under no day, so they never appear in the list.
                if(startDate != null) {
                    LocalDate dateStart = new LocalDate(event.dateStart());
                    LocalDate dateEnd = new LocalDate(event.dateEnd());

                    // add event start date
                    addValueToMapList(sortedEvents, dateStart, eventWithLogo);

                    // Here we handle events that are multi day
                    // We add a new entry for these events
                    if (dateEnd.isAfter(dateStart)) {
                        // An event from the 3rd to the 6th is stored under the 3rd, 4th, 5th and
                        // 6th; a single-day or reversed range stays only under its start day.
                        LocalDate dateToIterate = dateStart.plusDays(1);
                        while (dateEnd.isAfter(dateToIterate)) {
                            addValueToMapList(sortedEvents, dateToIterate, eventWithLogo);
                            dateToIterate = dateToIterate.plusDays(1);
                        }
                        addValueToMapList(sortedEvents, dateEnd, eventWithLogo);
                    }

                }
            }
        }
    }

    @Override
    public void releaseSubscription() {
        // Unsubscribing keeps a pending result from reaching onNext and the view.
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

}
