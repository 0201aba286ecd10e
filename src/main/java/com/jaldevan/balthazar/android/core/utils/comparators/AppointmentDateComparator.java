/*
 * Orders sponsor appointment dates by selected date in ascending natural order, placing entries
 * with no selected date after every dated one; two undated entries compare as equal.
 */
package com.jaldevan.balthazar.android.core.utils.comparators;

import com.jaldevan.balthazar.android.core.model.sponsors.SponsorAppointmentDate;

import java.util.Comparator;

/**
 * Date Comparator for sponsors appointment's dates to order them from the oldest to the newest
 */

public class AppointmentDateComparator implements Comparator<SponsorAppointmentDate> {

    @Override
    public int compare(SponsorAppointmentDate appointmentDate, SponsorAppointmentDate t1) {
        if (t1.getSelectedDate() == null && appointmentDate.getSelectedDate() == null) {
            return 0;
        } else if (appointmentDate.getSelectedDate() == null) {
            return +1;
        } else if (t1.getSelectedDate() == null) {
            return -1;
        } else {
            // Both dates are non-null here, so the result comes directly from the date's own
            // compareTo.
            return appointmentDate.getSelectedDate().compareTo(t1.getSelectedDate());
        }
    }
}
