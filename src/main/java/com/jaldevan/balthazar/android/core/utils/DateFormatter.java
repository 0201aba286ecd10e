/*
 * Converts between Date values and date-only or date-plus-hour strings using Joda-Time patterns in
 * the default time zone. Formatting wraps the Date in a DateTime, and parsing reads back only the
 * date-only pattern, returning null when the text can't be read.
 */
package com.jaldevan.balthazar.android.core.utils;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class DateFormatter {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_FORMAT_WITH_HOUR_ONLY = "yyyy-MM-dd-HH";

    private DateFormatter(){}

    public static String formatNow(){
        return formatDate(new Date());
    }

    public static String formatDate(Date date){
        DateTimeFormatter fmt = DateTimeFormat.forPattern(DATE_FORMAT);
        // DateTime here uses the default time zone, so the printed day depends on the device zone
        // for instants near midnight.
        return fmt.print(new DateTime(date));
    }

    /***
     * Format the given date, with its hour, into a string
     */
    public static String formatDateWithHour(Date date){
        // The hour is two-digit and 24-hour, so an afternoon instant ends with a suffix such as
        // -14.
        DateTimeFormatter fmt = DateTimeFormat.forPattern(DATE_FORMAT_WITH_HOUR_ONLY);
        return fmt.print(new DateTime(date));
    }

    /**
     * Despite its name this parses only the yyyy-MM-dd pattern, giving midnight of that day in the
     * default zone; any exception while parsing is logged at debug level and null is returned.
     */
    public static Date parseISOString(String dateStr){
        Date date = null;
        DateTimeFormatter fmt = DateTimeFormat.forPattern(DATE_FORMAT);
        try {
            DateTime dateTime = fmt.parseDateTime(dateStr);
            if(dateTime != null){
                date = dateTime.toDate();
            }
        }catch (Exception ex){
            Timber.d(ex, "Impossible to parse date %s", dateStr);
        }
        return date;
    }
}
