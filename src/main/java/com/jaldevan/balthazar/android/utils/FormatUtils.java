/*
 * Builds display strings for durations, grades and event dates, plus a color for a grade.
 * Durations are split with integer arithmetic. Grades, times and dates go through java.text
 * formatters, created on each call with the application locale. formatEventDate combines the date
 * and time helpers into localized templates, chosen by whether the event has an end and whether it
 * spans one calendar day.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jaldevan.balthazar.android.BaseApplication;
import com.jaldevan.balthazar.android.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.LocalDate;

public class FormatUtils {

    private FormatUtils() {
    }

    public static String getMinutesDurationString (@NonNull Integer durationInSec, @NonNull String minuteSeparator) {

        // Integer division drops the leftover seconds, so 125 gives 2. A null Integer throws on
        // unboxing.
        int durationInMn = durationInSec / 60;
        return String.valueOf(durationInMn) + minuteSeparator;
    }

    public static String getHoursAndMinutesDurationString (@NonNull Integer durationInSec, @NonNull String durationSeparator) {

        // 3725 seconds gives 62 minutes, which splits into 1 hour and 2 minutes and prints as 1,
        // the separator, then 02. Hours are not padded and not capped at 24.
        int durationInMn = durationInSec / 60;
        int minutes = durationInMn % 60;
        int hours = durationInMn / 60;

        return String.format("%d" + durationSeparator + "%02d", hours, minutes);
    }

    public static String getHoursMinutesAndSecondsDurationString (int durationInSec, String hourSeparator, String minuteSeparator) {

        // 3725 gives 5 seconds and 62 minutes, then 1 hour and 2 minutes, so "01", separator,
        // "02", separator, "05". Every field is padded to two digits.
        int secondes = durationInSec % 60;
        int durationInMn = durationInSec / 60;
        int minutes = durationInMn % 60;
        int hours = durationInMn / 60;

        return String.format("%02d%s%02d%s%02d", hours, hourSeparator, minutes, minuteSeparator, secondes);
    }

    @ColorInt
    public static int getGradeColor(@NonNull Context context, @Nullable Float grade, int maxGrade) {

        int result;

        if (grade == null) {
            result = ContextCompat.getColor(context, R.color.colorGrey);
        } else {
            // This is float division: 9 out of 20 is 0.45 and turns red, while 10 out of 20 is
            // exactly 0.5 and turns green. With maxGrade 0, a non-negative grade gives infinity or
            // NaN, neither of which is below 0.5, so the color is green.
            if (grade/maxGrade < 0.5f) {
                result = ContextCompat.getColor(context, R.color.colorRed);
            } else {
                result = ContextCompat.getColor(context, R.color.colorGreen);
            }
        }

        return result;
    }

    public static String formatGrade(@NonNull Context context, boolean hasFinishAnnal, @Nullable Float grade, @Nullable Float maxGrade) {

        String gradeString;

        // An unfinished annal hides the grade even when one exists. The maximum grade is shown or
        // dashed on its own.
        if (grade == null || !hasFinishAnnal) {
            gradeString = "-";
        } else {
            gradeString = formatGrade(grade);
        }

        String maxGradeString;

        if (maxGrade == null) {
            maxGradeString = "-";
        } else {
            maxGradeString = formatGrade(maxGrade);
        }

        return context.getString(R.string.training_annals_annalsContentScreen_correction_grade_text, gradeString, maxGradeString);
    }

    public static String formatGrade(float grade) {

        NumberFormat formatter = NumberFormat.getInstance(BaseApplication.getApplicationLocale());
        // The minimum number of fraction digits keeps its default, so 15 prints as "15" and 12.34
        // as "12.3", using the locale's decimal separator.
        formatter.setMaximumFractionDigits(1);

        return formatter.format(grade);
    }

    public static String formatTime(Date date) {
        // SHORT style gives hours and minutes only, in the locale's clock convention.
        DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, BaseApplication.getApplicationLocale());

        return dateFormat.format(date);
    }

    public static String formatDate(Date date) {

        // Gives the day without padding and the full month name, with no year. A fresh formatter
        // on each call means no instance is shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMMM", BaseApplication.getApplicationLocale());
        return simpleDateFormat.format(date);
    }

    public static String formatMonthDate(Date date) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", BaseApplication.getApplicationLocale());
        return simpleDateFormat.format(date);
    }

    public static String formatEventDate(@NonNull Context context, @NonNull Date dateStart, @Nullable Date dateEnd, boolean entireDays) {

        String dateString;

        // Without an end date, entireDays chooses between the bare date and the date with its
        // start time.
        if (dateEnd == null) {

            if (entireDays) {
                dateString = FormatUtils.formatDate(dateStart);
            } else {
                dateString = context.getString(R.string.eventDetail_oneDayWithStartDate_text, FormatUtils.formatDate(dateStart), FormatUtils.formatTime(dateStart));
            }
        } else {

            // Joda LocalDate drops the time of day, so two instants on the same calendar day in
            // the default time zone count as equal.
            LocalDate localDateStart = new LocalDate(dateStart);
            LocalDate localDateEnd = new LocalDate(dateEnd);

            if (localDateStart.isEqual(localDateEnd)) {

                if (entireDays) {
                    dateString = FormatUtils.formatDate(dateStart);
                } else {
                    dateString = context.getString(R.string.eventDetail_oneDayWithStartAndEndDate_text, FormatUtils.formatDate(dateStart), FormatUtils.formatTime(dateStart), FormatUtils.formatTime(dateEnd));
                }
            } else {

                // Over several days only the two dates are shown, and entireDays is ignored.
                dateString = context.getString(R.string.eventDetail_severalDaysWithStartAndEndDate_text, FormatUtils.formatDate(dateStart), FormatUtils.formatDate(dateEnd));
            }
        }

        return dateString;
    }
}
