/*
 * Turns a list of network appointment entries into domain appointment dates. Each date holds a
 * calendar set to the parsed day and a slot looked up from the network slot value. The public
 * method walks the input in order and calls the private single-entry mapper. That mapper returns
 * null for null entries and for entries without a day, and those nulls are left out of the result.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiSponsorFormAppointment;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorAppointmentDate;
import com.jaldevan.balthazar.android.core.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ApiSponsorFormAppointmentListMapper implements Mapper<List<ApiSponsorFormAppointment>, List<SponsorAppointmentDate>> {

    private SponsorAppointmentDate map(ApiSponsorFormAppointment apiSponsorFormAppointment) {

        if (apiSponsorFormAppointment == null) {
            return null;
        }
        Date day = DateFormatter.parseISOString(apiSponsorFormAppointment.day);

        // The raw day string is tested here, not the parsed date, so an entry whose day is null is
        // dropped. Calendar.getInstance uses the default time zone and locale.
        if (apiSponsorFormAppointment.day != null) {
            final Calendar c = Calendar.getInstance();
            c.setTime(day);
            SponsorAppointmentDate.AppointmentSlot slot = SponsorAppointmentDate.AppointmentSlot.fromApiValue(apiSponsorFormAppointment.slot);
            return new SponsorAppointmentDate(c, slot);
        } else {
            return null;
        }
    }

    @Override
    public List<SponsorAppointmentDate> map(List<ApiSponsorFormAppointment> data) {
        // A null list yields an immutable empty list. Any other input yields a new ArrayList,
        // which may be empty.
        if (data == null) {
            return Collections.emptyList();
        }
        final List<SponsorAppointmentDate> appointmentDateList = new ArrayList<>();
        for (ApiSponsorFormAppointment apiSponsorFormAppointment : data) {
            final SponsorAppointmentDate appointmentDate = map(apiSponsorFormAppointment);
            if (appointmentDate != null) {
                appointmentDateList.add(appointmentDate);
            }
        }
        return appointmentDateList;
    }
}
