/*
 * Holds the calendar header row. The constructor binds the views, colors the current and selected
 * day with the theme's main color, reports the first visible month to the presenter and shows its
 * title. update replaces all calendar dots with one per date and attaches this holder as the
 * calendar listener. Month buttons only notify the presenter, which moves the calendar back
 * through showPreviousMonth or showNextMonth, called by the fragment on the holder at position 0.
 */
package com.jaldevan.balthazar.android.ui.main.events.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.FormatUtils;
import com.jaldevan.balthazar.android.utils.WordUtils;

import java.util.Date;
import java.util.List;

class EventsListCalendarViewHolder extends RecyclerView.ViewHolder implements CompactCalendarView.CompactCalendarViewListener {

	@BindView(R.id.item_events_list_calendar_view)
	CompactCalendarView calendarView;
	@BindView(R.id.events_list_calendar_month_textview)
	TextView calendarMonthTextView;

	private final EventsListMvp.IPresenter presenter;

	static EventsListCalendarViewHolder newInstance(Context context, ViewGroup parent, @NonNull EventsListMvp.IPresenter presenter) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_events_list_calendar, parent, false);
		return new EventsListCalendarViewHolder(v, presenter);
	}

	public EventsListCalendarViewHolder(View view, @NonNull EventsListMvp.IPresenter presenter) {
		super(view);
		// Binding must come first; the calendar setup below uses the bound fields.
		ButterKnife.bind(this, view);

		this.presenter = presenter;

		calendarView.setUseThreeLetterAbbreviation(true);
		int mainColor = AppThemeManager.INSTANCE.getMainColor();
		calendarView.setCurrentDayBackgroundColor(mainColor);
		calendarView.setCurrentSelectedDayBackgroundColor(mainColor);
		// Reports the starting month at creation, before any scroll callback exists.
		this.presenter.onMonthScroll(calendarView.getFirstDayOfCurrentMonth());

		updateMonth(FormatUtils.formatMonthDate(calendarView.getFirstDayOfCurrentMonth()));
	}

	public void updateMonth(String date) {
		// The formatted month text gets its first letters upper-cased before display.
		calendarMonthTextView.setText(WordUtils.upperCaseFirstLetters(date));
	}

	public void update(int position, List<Date> dateWithEventsList) {
		Context context = itemView.getContext();
		// Clearing first keeps repeated binds from stacking duplicate dots on the same dates.
		calendarView.removeAllEvents();
		int size = dateWithEventsList.size();
		int currentColor = ContextCompat.getColor(context, R.color.calendarEventColor);
		for (int i = 0; i < size; i++) {
			Event ev = new Event(currentColor, dateWithEventsList.get(i).getTime());
			calendarView.addEvent(ev, true);
		}
		// The listener is set on every bind, so day clicks and month scrolls reach the presenter
		// only after the first update.
		calendarView.setListener(this);
	}

	public void showPreviousMonth(){
		calendarView.showPreviousMonth();
	}

	public void showNextMonth(){
		calendarView.showNextMonth();
	}

	@OnClick(R.id.events_list_calendar_previous_month_button)
	public void onPreviousMonthButtonClicked() {
		presenter.onPreviousMonthButtonClicked();
	}

	@OnClick(R.id.events_list_calendar_next_month_button)
	public void onNextMonthButtonClicked() {
		presenter.onNextMonthButtonClicked();
	}

	@Override
	public void onDayClick(Date dateClicked) {
		presenter.onDateSelected(dateClicked);
		// Updates the title to the clicked day's month; on a month scroll the title is left to the
		// presenter, which can set it through the fragment's setCalendarMonthText.
		updateMonth(FormatUtils.formatMonthDate(dateClicked));
	}

	@Override
	public void onMonthScroll(Date firstDayOfNewMonth) {
		presenter.onMonthScroll(firstDayOfNewMonth);
	}
}
