/*
 * Shows the platform date picker dialog, starting from arguments stored in the fragment, and
 * reports the chosen date in two ways. The factory methods put an optional starting date, a
 * spinner-style flag and a "not before next week" flag into the arguments bundle. onCreateDialog
 * reads them back when the dialog is built and falls back to today's date when no date was given.
 * On confirmation, onDateSet posts an event on the default EventBus and also passes a Calendar to
 * the listener if one has been set.
 */
package com.jaldevan.balthazar.android.ui.core.forms;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jaldevan.balthazar.android.R;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String TAG = "DatePickerDialogFragment";

    /**
     * Each key carries the full class path so it cannot clash with other argument keys. The
     * factories write year, month and day together or not at all, which is why onCreateDialog only
     * tests the year key.
     */
    private static final String YEAR_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.DatePickerDialogFragment.year";
    private static final String MONTH_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.DatePickerDialogFragment.month";
    private static final String DAY_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.DatePickerDialogFragment.day";
    private static final String START_FROM_NEXT_WEEK_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.DatePickerDialogFragment.startNextWeek";
    private static final String SPINNER_MODE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.DatePickerDialogFragment.spinnerMode";

    /**
     * Kept only in this field and not in the arguments, so a fragment rebuilt through the empty
     * constructor starts with no listener.
     */
    private DatePickerDialogListener listener;

    /**
     * The fragment framework needs an empty constructor to recreate the fragment; all
     * configuration travels in the arguments set by the factories.
     */
    public DatePickerDialogFragment() {
    }

    public static DatePickerDialogFragment newInstance() {
        // With no calendar, no date keys are written and the dialog opens on today's date, with no
        // minimum date.
        return newInstance(null, false);
    }

    /**
     * Works like newInstance but sets the spinner flag and never writes the next-week flag, so
     * this dialog gets no minimum date.
     */
    public static DatePickerDialogFragment newInstanceSpinner(Calendar calendar) {
        Bundle args = new Bundle();
        if (calendar != null) {
            args.putInt(YEAR_BUNDLE_KEY, calendar.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based (January is 0), which is what DatePickerDialog expects,
            // so it is stored unchanged.
            args.putInt(MONTH_BUNDLE_KEY, calendar.get(Calendar.MONTH));
            args.putInt(DAY_BUNDLE_KEY, calendar.get(Calendar.DAY_OF_MONTH));
        }
        args.putBoolean(SPINNER_MODE_BUNDLE_KEY, true);
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static DatePickerDialogFragment newInstance(Calendar calendar, boolean startFromNextWeek) {
        Bundle args = new Bundle();
        if (calendar != null) {
            args.putInt(YEAR_BUNDLE_KEY, calendar.get(Calendar.YEAR));
            args.putInt(MONTH_BUNDLE_KEY, calendar.get(Calendar.MONTH));
            args.putInt(DAY_BUNDLE_KEY, calendar.get(Calendar.DAY_OF_MONTH));
        }
        args.putBoolean(START_FROM_NEXT_WEEK_BUNDLE_KEY, startFromNextWeek);
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        boolean startFromNextWeek;
        if (args != null) {
            startFromNextWeek = args.getBoolean(START_FROM_NEXT_WEEK_BUNDLE_KEY, false);
        } else {
            startFromNextWeek = false;
        }
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year;
        int month;
        int day;
        // If the year key is present, month and day are assumed to be present too; the factories
        // guarantee this.
        if (args != null && args.containsKey(YEAR_BUNDLE_KEY)) {
            year = args.getInt(YEAR_BUNDLE_KEY);
            month = args.getInt(MONTH_BUNDLE_KEY);
            day = args.getInt(DAY_BUNDLE_KEY);
        } else {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        // date picker in spinner mode
        DatePickerDialog datePickerDialog;
        // The spinner style is applied only through the themed constructor and only on Lollipop or
        // newer; older devices, and dialogs without the flag, get the default picker.
        if (args != null && args.getBoolean(SPINNER_MODE_BUNDLE_KEY, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerDialogSpinner, this, year, month, day);
        } else {
            // Create a new instance of DatePickerDialog and return it
            datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        }
        // The minimum date is worked out from the current moment, not from the starting date. For
        // example, opened on the 3rd at 10:00:00, the earliest selectable moment becomes the 10th
        // at 09:59:59.
        if (startFromNextWeek) {
            // Set min date one week from now
            c.add(Calendar.WEEK_OF_YEAR, 1);
            // Minus one second
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);
        }
        return datePickerDialog;
    }


    /**
     * monthOfYear is zero-based. The event is posted even when no listener is set.
     */
    @Override
    public void onDateSet(@NonNull DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Post an event with the dateset values
        EventBus.getDefault().post(new OnDateSetEvent(year, monthOfYear, dayOfMonth));
        if (listener != null) {
            // The Calendar starts at the moment of selection and only its year, month and day are
            // replaced, so the time of day stays the current time.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            listener.onDateSet(c);
        }
    }

    public void setListener(DatePickerDialogListener listener) {
        this.listener = listener;
    }

    public interface DatePickerDialogListener {
        void onDateSet(Calendar calendar);
    }


}
