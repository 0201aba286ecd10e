package com.jaldevan.balthazar.android.utils;

import org.joda.time.DateTime;

import java.util.Calendar;
import java.util.Date;

/**
 * Day, week (Monday to Sunday) and month arithmetic in the device's time zone.
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    private static Calendar calendarOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);
        return calendar;
    }

    public static void resetToMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static Date resetToMidnight(Date date) {
        Calendar calendar = calendarOf(date);
        resetToMidnight(calendar);
        return calendar.getTime();
    }

    /**
     * The last millisecond of the date's day.
     */
    public static Date getLasTimeOfDay(Date date) {
        Calendar calendar = calendarOf(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * Monday of the date's week, at midnight.
     */
    public static Date getMondayForWeek(Date date) {
        Calendar calendar = calendarOf(date);
        resetToMidnight(calendar);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. (d + 5) % 7 gives Monday 0, Tuesday 1,
        // and so on up to Sunday 6.
        int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Calendar.add rolls over months and years: Wednesday 1 January goes back to Monday 30
        // December.
        calendar.add(Calendar.DAY_OF_YEAR, -daysSinceMonday);
        return calendar.getTime();
    }

    /**
     * Sunday of the date's week, at its last millisecond.
     */
    public static Date getLastDayOfWeek(Date date) {
        // Starts from the week's Monday, so the Sunday found is always six days later, never the
        // Sunday before the date.
        Calendar calendar = calendarOf(getMondayForWeek(date));
        calendar.add(Calendar.DAY_OF_YEAR, 6);
        return getLasTimeOfDay(calendar.getTime());
    }

    /**
     * First day of the date's month, at midnight.
     */
    public static Date getFirstDayOfMonth(Date date) {
        Calendar calendar = calendarOf(date);
        resetToMidnight(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * Last day of the date's month, at its last millisecond.
     */
    public static Date getLastDayOfMonth(Date date) {
        Calendar calendar = calendarOf(date);
        // getActualMaximum follows the month and the leap year: 28 or 29 for February, 30 or 31
        // otherwise. The time is set by getLasTimeOfDay.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return getLasTimeOfDay(calendar.getTime());
    }

    public static boolean areInSameWeek(Date date1, Date date2) {
        // Two dates share a week when their Mondays at midnight are equal. Sunday 23:59 and the
        // next Monday 00:00 are therefore in different weeks.
        return getMondayForWeek(date1).equals(getMondayForWeek(date2));
    }

    public static boolean areInSameMonth(Date date1, Date date2) {
        return getFirstDayOfMonth(date1).equals(getFirstDayOfMonth(date2));
    }

    public static boolean isSameDay(DateTime dateTime1, DateTime dateTime2) {
        // Days are compared in the device's time zone, not in the DateTimes' own zones.
        return resetToMidnight(dateTime1.toDate()).equals(resetToMidnight(dateTime2.toDate()));
    }

    public static boolean isToday(Date date) {
        return resetToMidnight(date).equals(resetToMidnight(new Date()));
    }

    public static boolean isToday(DateTime dateTime) {
        return isToday(dateTime.toDate());
    }

    public static boolean isYesterday(Date date) {
        Calendar yesterday = calendarOf(new Date());
        // On 1 March, yesterday is the last day of February.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return resetToMidnight(date).equals(resetToMidnight(yesterday.getTime()));
    }

    public static boolean isYesterday(DateTime dateTime) {
        return isYesterday(dateTime.toDate());
    }

    /**
     * Whether the date is in the current week.
     */
    public static boolean isSameWeek(DateTime dateTime) {
        return areInSameWeek(dateTime.toDate(), new Date());
    }

    /**
     * Whether the date is in the week before the current one.
     */
    public static boolean isPreviousWeek(DateTime dateTime) {
        Calendar lastWeek = calendarOf(new Date());
        // Any date seven days back falls in the previous Monday-to-Sunday week.
        lastWeek.add(Calendar.DAY_OF_YEAR, -7);
        return areInSameWeek(dateTime.toDate(), lastWeek.getTime());
    }

    /**
     * The next date falling on the day of the week (a Calendar.DAY_OF_WEEK value) at the hour and
     * minute of time: today when that time is still ahead, else up to a week later.
     */
    public static Calendar getNextDateForDayOfWeek(int dayOfWeek, Calendar time) {
        Calendar now = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        // Only the hour and minute come from time. The date starts from today, and seconds and
        // milliseconds are cleared.
        next.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Days ahead to the wanted weekday, 0 to 6. For a Friday (6) asked on a Tuesday (3): (6 -
        // 3 + 7) % 7 = 3.
        next.add(Calendar.DAY_OF_YEAR, (dayOfWeek - next.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        // When the wanted time today has passed, or is exactly now, the date moves a full week on.
        if (!next.after(now)) {
            next.add(Calendar.DAY_OF_YEAR, 7);
        }
        return next;
    }
}
