package com.jaldevan.balthazar.android.ui.core.forms;

/**
 * Posted on the EventBus when a date is picked; the month counts from 0 like Calendar.MONTH.
 */
public class OnDateSetEvent {

    private final int year;
    /**
     * 0 is January and 11 is December, as with Calendar.MONTH.
     */
    private final int monthOfYear;
    private final int dayOfMonth;

    public OnDateSetEvent(int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
    }

    public int year() {
        return year;
    }

    public int monthOfYear() {
        return monthOfYear;
    }

    public int dayOfMonth() {
        return dayOfMonth;
    }
}
