/*
 * Screen where the user picks training days of the week and a time, then validates them through
 * the presenter. On each start the presenter loads the saved days and time, and initDays rebuilds
 * the seven DayTextView items in two rows. Each item's listener keeps selectedDaysOfWeek in step
 * with taps. The time defaults to 19:00 today and is replaced by the saved time or by the picker's
 * result through onTimeSet. Validation turns each selected day plus targetTime into a Calendar,
 * and on success the screen either notifies its parent fragment or finishes its activity with
 * RESULT_OK.
 */
package com.jaldevan.balthazar.android.ui.main.selection.challenge.planning;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.TimePickerDialogFragment;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.utils.CalendarUtils;
import com.jaldevan.balthazar.android.utils.TabletUtils;
import com.jaldevan.balthazar.android.utils.WordUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PlanningFragment extends AbstractMainFragment<PlanningMvp.IPresenter> implements PlanningMvp.IView, TimePickerDialogFragment.TimePickerDialogFragmentListener {

    /**
     * Hour used for targetTime until a saved or picked time replaces it.
     */
    public static final int DEFAULT_HOUR_OF_DAY = 19;

    @BindView(com.jaldevan.bonsplans.R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_time)
    TextView txtTime;

    @BindView(R.id.group_days_row_1)
    ViewGroup groupDaysMondayToThurday;
    @BindView(R.id.group_days_row_2)
    ViewGroup getGroupDaysFridayToSunday;

    private Unbinder unbinder;
    private SimpleDateFormat dayFormat;
    /**
     * Calendar DAY_OF_WEEK numbers of the days currently selected (1 is Sunday, 2 is Monday);
     * recreated on every initDays call.
     */
    private Set<Integer> selectedDaysOfWeek;
    /**
     * Its hour and minute seed the picker, and the whole Calendar is passed to CalendarUtils on
     * validation.
     */
    private Calendar targetTime;
    private PlanningFragmentListener mListener;

    public static PlanningFragment newInstance() {
        return new PlanningFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_planning, container, false);
        unbinder = ButterKnife.bind(this, v);
        dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        // Today at 19:00:00, until selectTime or the time picker replaces it.
        targetTime = Calendar.getInstance();
        targetTime.set(Calendar.HOUR_OF_DAY, DEFAULT_HOUR_OF_DAY);
        targetTime.set(Calendar.MINUTE, 0);
        targetTime.set(Calendar.SECOND, 0);
        // On tablets the title gets an icon drawn above its text.
        if (TabletUtils.isTablet(getActivity())) {
            txtTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_planning_card, 0, 0);
        }
        return v;
    }

    @Override
    protected PlanningMvp.IPresenter createPresenter() {
        return new PlanningPresenter(DatasourceFactory.contentDatasource(getContext()), DatasourceFactory.analyticsManager(getContext()), SharedPreferencesUtils.getInstance(getContext()), new LocalNotificationsService(getContext()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start re-runs initDays, so days tapped but not validated are reset to
        // the saved ones when the screen returns.
        presenter.loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the parent fragment is checked; if it does not implement the listener,
        // closeWithSuccess falls back to the activity.
        if(getParentFragment() instanceof PlanningFragmentListener) {
            mListener = (PlanningFragmentListener) getParentFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and click listeners; onCreateView creates a new binding for the
        // next view.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected boolean displaySearchIcon() {
        return true;
    }

    private void initDays(List<String> savedDays) {

        // Clearing both rows first keeps repeated loads from stacking duplicate day views.
        groupDaysMondayToThurday.removeAllViews();
        getGroupDaysFridayToSunday.removeAllViews();
        selectedDaysOfWeek = new HashSet<>();
        Calendar cal = Calendar.getInstance();
        // Days 2 to 5 are Monday to Thursday in the first row; Friday (6), Saturday (7) and Sunday
        // (1) fill the second, so the week starts on Monday.
        for(int i = 2; i < 6; i++) {
            addDayTextViewToViewGroup(cal, i, groupDaysMondayToThurday, savedDays);
        }
        addDayTextViewToViewGroup(cal, 6, getGroupDaysFridayToSunday, savedDays);
        addDayTextViewToViewGroup(cal, 7, getGroupDaysFridayToSunday, savedDays);
        addDayTextViewToViewGroup(cal, 1, getGroupDaysFridayToSunday, savedDays);
    }

    private void addDayTextViewToViewGroup(Calendar cal, final int dayOfWeek, ViewGroup group, List<String> savedDays) {

        DayTextView dayTextView = new DayTextView(getContext());
        // Moves the shared calendar within its current week only to format that weekday's name in
        // the default locale, e.g. 2 gives the name of Monday.
        cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        dayTextView.setText(WordUtils.upperCaseFirstLetters(dayFormat.format(cal.getTime())).trim());
        dayTextView.setSelectionListener(new DayTextView.SelectionListener() {
            @Override
            public void onSelectionStateChanged(boolean selected) {

                // The set ignores duplicates, so adding or removing the same day again changes
                // nothing.
                if(selected) {
                    selectedDaysOfWeek.add(dayOfWeek);
                } else {
                    selectedDaysOfWeek.remove(dayOfWeek);
                }
            }
        });

        // check when already saved
        if(savedDays.contains(String.valueOf(dayOfWeek))) {
            // Saved days are matched as number strings, e.g. "2" selects Monday.
            dayTextView.setIsSelected(true);
            // setIsSelected does not call the listener, so the day is added to the set here
            // directly.
            selectedDaysOfWeek.add(dayOfWeek);
        }

        group.addView(dayTextView);
    }

    @OnClick(R.id.txt_time)
    public void onClickTime() {
        // The picker opens on the current targetTime's hour and minute.
        TimePickerDialogFragment timePickerDialogFragment = TimePickerDialogFragment.newInstance(targetTime.get(Calendar.HOUR_OF_DAY), targetTime.get(Calendar.MINUTE));
        timePickerDialogFragment.setListener(this);
        timePickerDialogFragment.show(getChildFragmentManager(), TimePickerDialogFragment.class.getSimpleName());
    }

    @OnClick(R.id.btn_validate)
    public void onButtonValidate() {

        List<Calendar> calendarList = new ArrayList<>();
        // HashSet order is unspecified, so the order of the calendars in the list is too; with no
        // day selected, an empty list is still passed on.
        for(Integer dayOfWeek : selectedDaysOfWeek) {
            Calendar cal = CalendarUtils.getNextDateForDayOfWeek(dayOfWeek, targetTime);
            calendarList.add(cal);
        }

        presenter.validateSelection(calendarList);
    }

    @Override
    public void onTimeSet(Calendar calendar, String formattedTime) {
        // Keeps the label and targetTime in step; the given Calendar becomes targetTime itself.
        txtTime.setText(formattedTime);
        targetTime = calendar;
    }

    @Override
    public void setSelectedDays(List<String> savedDays) {
        initDays(savedDays);
    }

    @Override
    public void selectTime(Calendar savedTime) {

        // Formats the saved time in the device's time format and routes it through onTimeSet, the
        // same path a picked time takes.
        onTimeSet(savedTime, DateUtils.formatDateTime(getContext(), savedTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME));
    }

    @Override
    public void closeWithSuccess() {
        // A listening parent fragment takes precedence; if there is neither a listener nor an
        // activity, nothing happens.
        if(mListener != null) {
            mListener.onPlanningValidated();
        } else if(getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    public interface PlanningFragmentListener {
        void onPlanningValidated();
    }
}
