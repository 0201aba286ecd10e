/*
 * Feeds a RecyclerView with a calendar header at position 0 followed by one row per event, so
 * every event row sits one position after its list index. Item count is events plus one, so the
 * calendar shows even with no events. The adapter keeps the caller's list references. A new event
 * list refreshes everything, while new calendar dates only rebind the header.
 */
package com.jaldevan.balthazar.android.ui.main.events.list;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventsListAdapter extends RecyclerView.Adapter {

	private static final int CALENDAR_VIEW_TYPE = 1;
	private static final int EVENT_VIEW_TYPE = 0;

	private List<EventWithLogo> itemList = new ArrayList<>();
	private List<Date> dateWithEventsList = new ArrayList<>();
	private final EventsListMvp.IPresenter presenter;

	public EventsListAdapter(@NonNull EventsListMvp.IPresenter presenter) {
		super();
		this.presenter = presenter;

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == CALENDAR_VIEW_TYPE) {
			return EventsListCalendarViewHolder.newInstance(parent.getContext(), parent, presenter);
		}
		return EventsListViewHolder.newInstance(parent.getContext(), parent, presenter);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Position 1 binds itemList index 0, position 2 index 1, and so on.
		if (position == 0 && holder instanceof EventsListCalendarViewHolder) {
			((EventsListCalendarViewHolder) holder).update(position, dateWithEventsList);
		}
		else if (holder instanceof EventsListViewHolder) {
			((EventsListViewHolder) holder).update(position, itemList.get(position - 1)); //-1 because position 0 is the calendar item
		}
	}

	@Override
	public int getItemCount() {
		return itemList.size() + 1;
	}

	public void setItemList(@Nullable List<EventWithLogo> itemList) {
		// Null is stored as an empty list, so getItemCount and the bind lookups never see null.
		if (itemList == null) {
			this.itemList = new ArrayList<>();
		} else {
			this.itemList = itemList;
		}
		notifyDataSetChanged();
	}

	public void setDateWithEventsList(@Nullable List<Date> itemList) {
		if (itemList == null) {
			this.dateWithEventsList = new ArrayList<>();
		} else {
			this.dateWithEventsList = itemList;
		}
		// Only the header shows these dates, so only position 0 is rebound.
		notifyItemChanged(0);
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return CALENDAR_VIEW_TYPE;
		}
		return EVENT_VIEW_TYPE;
	}
}
