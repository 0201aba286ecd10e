/*
 * Orders events by start date in ascending natural order, with events lacking a start date placed
 * after all dated ones; two undated events compare as equal.
 */
package com.jaldevan.balthazar.android.core.utils.comparators;

import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;

import java.util.Comparator;

/**
 * Date Comparator for Event to order them from the oldest to the newest
 */

public class EventDateComparator implements Comparator<EventWithLogo> {

    @Override
    public int compare(EventWithLogo eventWithLogo1, EventWithLogo eventWithLogo2) {
        // The wrapper and its event are dereferenced without checks, so neither may be null; only
        // the start date may be.
        if (eventWithLogo2.event().dateStart() == null && eventWithLogo1.event().dateStart() == null) {
            return 0;
        } else if (eventWithLogo1.event().dateStart() == null) {
            return +1;
        } else if (eventWithLogo2.event().dateStart() == null) {
            return -1;
        } else {
            return eventWithLogo1.event().dateStart().compareTo(eventWithLogo2.event().dateStart());
        }
    }
}
