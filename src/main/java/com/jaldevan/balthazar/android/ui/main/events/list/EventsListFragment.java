/*
 * Hosts the events list screen. It creates the presenter from datasources, inflates and binds the
 * layout, builds the recycler and then asks the presenter to load events. The presenter calls back
 * through initCalendar and displayEventList for data, and through setCalendarMonthText,
 * showPreviousMonth and showNextMonth for the calendar header. Those three reach the header only
 * while it is laid out at adapter position 0; otherwise they do nothing. onDestroyView releases
 * the presenter's subscription and the view bindings.
 */
package com.jaldevan.balthazar.android.ui.main.events.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.events.details.EventActivity;
import com.jaldevan.balthazar.android.utils.UIUtils;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class EventsListFragment extends AbstractMainFragment<EventsListMvp.IPresenter> implements EventsListMvp.IView {

	private static final String CATEGORY_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.events.list.EventsListFragment.categoryId";
	@BindView(R.id.events_list_events_recyclerview)
	RecyclerView eventsRecyclerView;
	private Unbinder unbinder;
	private String categoryId;
	private EventsListAdapter adapter;
	private LinearLayoutManager layoutManager;

	/**
	 * The arguments bundle is attached empty.
	 */
	public static EventsListFragment newInstance() {
		Bundle args = new Bundle();
		EventsListFragment fragment = new EventsListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		presenter.releaseSubscription();
		// Unbind runs after the presenter is released, so late callbacks are cut off before the
		// bound views are cleared.
		this.unbinder.unbind();
		unbinder = null;
	}

	@Override
	protected EventsListMvp.IPresenter createPresenter() {
		Context context = getContext();
		return new EventsListPresenter(DatasourceFactory.contentDatasource(context), DatasourceFactory.analyticsManager(context), DatasourceFactory.loginDatasource(context));
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_events_list, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter must exist before loading starts, because initCalendar and displayEventList
		// use it without a check.
		setupRecyclerView();
		presenter.loadAllEventsForUserWishedDomains();
	}

	@Override
	public void initCalendar(List<Date> dates) {
		adapter.setDateWithEventsList(dates);
	}

	@Override
	public void displayEventList(List<EventWithLogo> events) {
		adapter.setItemList(events);
		if (events != null && !events.isEmpty() ) {
			// After a 300 ms delay, which lets the list first lay out the new items, it scrolls. A
			// single event is reached by a smooth scroll of 10000 dp, far enough to hit the end.
			// Otherwise the first event row is placed just below the top; any exception only logs
			// and skips the scroll.
			new Handler().postDelayed(() -> {
				try {
					if (events.size() == 1) {
						this.eventsRecyclerView.smoothScrollBy(0, UIUtils.dpToPx(getContext(), 10000));
					} else {
						// Position 1 is the first event row; its top is placed 100 dp below the
						// list's top.
						this.layoutManager.scrollToPositionWithOffset(1, UIUtils.dpToPx(getContext(), 100));//manually move the recyclerview (don't move by dragging)
					}
				} catch (Exception e){
					Timber.e("Could not auto scroll to event");
				}
			}, 300);
		}
	}

	@Override
	public void launchEventDetailsScreen(Event event) {
		startActivity(EventActivity.getEventStartingIntent(getContext(), event));
	}

	@Override
	public void setCalendarMonthText(@NonNull String monthText) {
		// Returns null when the header is not currently laid out, and the instanceof check then
		// skips the update.
		RecyclerView.ViewHolder viewHolder = this.eventsRecyclerView.findViewHolderForAdapterPosition(0);
		if (viewHolder instanceof EventsListCalendarViewHolder) {
			((EventsListCalendarViewHolder) viewHolder).updateMonth(monthText);
		}
	}

	@Override
	public void showPreviousMonth() {
		RecyclerView.ViewHolder viewHolder = this.eventsRecyclerView.findViewHolderForAdapterPosition(0);
		if (viewHolder instanceof EventsListCalendarViewHolder) {
			((EventsListCalendarViewHolder) viewHolder).showPreviousMonth();
		}
	}

	@Override
	public void showNextMonth() {
		RecyclerView.ViewHolder viewHolder = this.eventsRecyclerView.findViewHolderForAdapterPosition(0);
		if (viewHolder instanceof EventsListCalendarViewHolder) {
			((EventsListCalendarViewHolder) viewHolder).showNextMonth();
		}
	}

	private void setupRecyclerView() {
		adapter = new EventsListAdapter(this.presenter);
		layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
		this.eventsRecyclerView.setLayoutManager(layoutManager);
		ListPaddingDecoration itemDecoration = new ListPaddingDecoration(getContext(), 5, 5);
		this.eventsRecyclerView.addItemDecoration(itemDecoration);
		this.eventsRecyclerView.setAdapter(adapter);
	}

}
