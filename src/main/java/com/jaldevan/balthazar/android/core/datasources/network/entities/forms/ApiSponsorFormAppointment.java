/*
 * Appointment choice of a day and a slot, bound to JSON by LoganSquare through the mapper class
 * next to it. The static map method turns a list of these into SponsorAppointmentDate objects. For
 * each one it parses the day string into a Calendar and converts the slot string through
 * AppointmentSlot.fromApiValue.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.forms;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorAppointmentDate;
import com.jaldevan.balthazar.android.core.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@JsonObject
public class ApiSponsorFormAppointment {

    @JsonField(name = "day")
    public String day;
    @JsonField(name = "slot")
    public String slot;

    /**
     * Returns one SponsorAppointmentDate per input, in input order; an empty list gives an empty
     * list, and a null list throws NullPointerException in the loop.
     */
    public static List<SponsorAppointmentDate> map(List<ApiSponsorFormAppointment> apiSponsorFormAppointments) {

        List<SponsorAppointmentDate> sponsorAppointmentDates = new ArrayList<>();

        for (ApiSponsorFormAppointment apiSponsorFormAppointment : apiSponsorFormAppointments) {
            Date dateForCalendar = DateFormatter.parseISOString(apiSponsorFormAppointment.day);
            // Calendar.getInstance uses the device's default time zone and locale, and setTime
            // then replaces its current time with the parsed date.
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(dateForCalendar);

            SponsorAppointmentDate.AppointmentSlot slot = SponsorAppointmentDate.AppointmentSlot.fromApiValue(apiSponsorFormAppointment.slot);

            SponsorAppointmentDate appointmentDate = new SponsorAppointmentDate(dateCalendar, slot);

            sponsorAppointmentDates.add(appointmentDate);
        }

        return sponsorAppointmentDates;
    }
}
