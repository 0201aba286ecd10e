/*
 * Holds one requested appointment as a calendar day plus a time slot, and turns a list of such
 * appointments into a JSON array string. AppointmentSlot maps each slot to the text value used in
 * that JSON and back again.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import com.jaldevan.balthazar.android.core.utils.DateFormatter;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorAppointmentDate {

    public enum AppointmentSlot {
        AM("morning"),
        PM("afternoon"),
        DAY("day"),
        SLOT("slot");

        public final String apiValue;

        AppointmentSlot(String apiValue) {
            this.apiValue = apiValue;
        }

        /**
         * Exact, case-sensitive lookup: "afternoon" gives PM, while "Afternoon", an unknown value,
         * null or an empty string all give null, so callers must handle a null slot.
         */
        public static AppointmentSlot fromApiValue(String apiValue) {
            if (TextUtils.isEmpty(apiValue)) {
                return null;
            }
            for (AppointmentSlot suite : AppointmentSlot.values()) {
                if (apiValue.equals(suite.apiValue)) return suite;
            }

            return null;
        }
    }

    private Calendar selectedDate;
    private AppointmentSlot slot;

    public SponsorAppointmentDate(Calendar selectedDate, AppointmentSlot slot) {
        this.selectedDate = selectedDate;
        this.slot = slot;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public AppointmentSlot getSlot() {
        return slot;
    }

    /**
     * Builds entries such as {"day": formatted date, "slot": "morning"} in list order, with
     * DateFormatter applied to each Calendar's Date. If put throws JSONException, that entry is
     * dropped and the rest are still added. An empty list yields "[]". Each entry needs a non-null
     * date and slot, since both are dereferenced.
     */
    public static String getAppointmentsAsJSONString(List<SponsorAppointmentDate> selectedAppointments) {
        JSONArray jsonArray = new JSONArray();
        for (SponsorAppointmentDate appointmentDate : selectedAppointments) {
            JSONObject dateJson = new JSONObject();
            try {
                dateJson.put("day", DateFormatter.formatDate(appointmentDate.getSelectedDate().getTime()));
                dateJson.put("slot", appointmentDate.getSlot().apiValue);
                jsonArray.put(dateJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }
}
