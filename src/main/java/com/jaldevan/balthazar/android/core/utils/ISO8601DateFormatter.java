/*
 * Formats Dates as full ISO 8601 date-times with milliseconds and the default zone's offset, and
 * parses strings back with the same Joda-Time formatter. Null input to parsing returns null at
 * once; any other parse failure is logged at debug level and also returns null.
 */
package com.jaldevan.balthazar.android.core.utils;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import timber.log.Timber;

public final class ISO8601DateFormatter {

    private ISO8601DateFormatter() {

    }

    public static String formatNow() {
        return formatDate(new Date());
    }

    public static String formatDate(Date date) {
        // The output keeps milliseconds and the offset, so formatting and parsing back give the
        // same instant.
        DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
        return fmt.print(new DateTime(date));
    }

    public static Date parseISOString(String dateStr) {
        if (dateStr == null) { return null; }
        Date date = null;
        // The parser expects the same full form that formatDate writes, so a text that formatDate
        // could not produce is likely to fail and yield null.
        DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
        try {
            final DateTime dateTime = fmt.parseDateTime(dateStr);
            if (dateTime != null) {
                date = dateTime.toDate();
            }
        } catch (Exception ex) {
            Timber.d(ex, "Impossible to parse date %s", dateStr);
        }
        return date;
    }
}
