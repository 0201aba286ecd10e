/*
 * Sorts calendars by weekday alone, Monday first and Sunday last, so two Mondays in different
 * weeks compare as equal; null calendars go after all non-null ones.
 */
package com.jaldevan.balthazar.android.core.utils.comparators;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Call for a Calendar Comparator to order days from monday to sunday
 */
public class DaysOfWeekCalendarComparator implements Comparator<Calendar> {

    @Override
    public int compare(Calendar c1, Calendar c2) {
        int ret = 0;
        if (c2 == null && c1 == null) {

            ret = 0;

        } else if (c1 == null) {

            ret = +1;

        } else if (c2 == null) {

            ret = -1;

        } else {

            int dayC1 = c1.get(Calendar.DAY_OF_WEEK);
            int dayC2 = c2.get(Calendar.DAY_OF_WEEK);

            // Calendar numbers Sunday 1 through Saturday 7, so moving Sunday to 8 puts it after
            // Saturday: Monday (2) < Saturday (7) < Sunday (8).
            if (Calendar.SUNDAY == dayC1) {
                dayC1 = 8;
            }

            if (Calendar.SUNDAY == dayC2) {
                dayC2 = 8;
            }

            if (dayC1 < dayC2) {
                ret = -1;
            } else if (dayC1 == dayC2) {
                ret = 0;
            } else if (dayC1 > dayC2) {
                ret = +1;
            }
        }
        return ret;
    }
}
