/*
 * Wraps the platform TimePickerDialog, starting at an hour and minute taken from the arguments
 * (10:00 when they are absent) and using the device's 12- or 24-hour setting. The chosen time is
 * applied to a Calendar for the current date and passed to the listener with a formatted time
 * string.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private static final String EXTRA_DEFAULT_HOUR = "EXTRA_DEFAULT_HOUR";
    private static final String EXTRA_DEFAULT_MINUTES = "EXTRA_DEFAULT_MINUTES";

    private TimePickerDialogFragmentListener listener;

    public interface TimePickerDialogFragmentListener {

        void onTimeSet(Calendar calendar, String formattedTime);
    }

    public static TimePickerDialogFragment newInstance(int defaultHour, int defaultMinutes) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DEFAULT_HOUR, defaultHour);
        bundle.putInt(EXTRA_DEFAULT_MINUTES, defaultMinutes);

        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int hour = 10;
        int minute = 00;

        // Missing arguments or keys keep the 10:00 default; newInstance always stores both values,
        // so those values win.
        if (null != getArguments()) {
            hour = getArguments().getInt(EXTRA_DEFAULT_HOUR, hour);
            minute = getArguments().getInt(EXTRA_DEFAULT_MINUTES, minute);
        }

        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Starts from the current date and time, so only the hour and the minute change and the
        // seconds and milliseconds keep their current values. For example, hour 14 and minute 5
        // give today at 14:05 plus the current seconds.
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);

        // The listener is not kept across recreation, so afterwards a chosen time reaches nobody
        // until setListener is called again.
        if(null != listener){
            listener.onTimeSet(c, DateUtils.formatDateTime(getContext(), c.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_TIME));
        }
    }

    public void setListener(TimePickerDialogFragmentListener listener) {
        this.listener = listener;
    }
}
