/*
 * Shows a sponsor's events as a vertical list that starts with the sponsor and groups events under
 * month headings, with a presenter doing the loading and the click handling. The sponsor string
 * and the event list travel in the arguments bundle. onStart passes them to presenter.loadData,
 * and the presenter calls back through the IView methods here (setContentList, displayContentList,
 * toggleLoading, refreshEvent and the intent launchers). The fragment is registered on the default
 * EventBus only between onStart and onStop. onDestroyView releases the presenter's subscription
 * and clears the bound views, which are null from then on.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.dialogs.ModalDialogFragment;
import com.jaldevan.balthazar.android.ui.core.views.CustomSnackbar;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BasePartnerContactFragment;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.IntentUtils;
import com.jaldevan.balthazar.android.utils.WordUtils;
import com.jaldevan.bonsplans.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class PartnerEventsListFragment extends BasePartnerContactFragment<PartnerEventsListMvp.IPresenter> implements PartnerEventsListMvp.IView {


    //region Static Fragments creation methods and extras keys

    private static final String SPONSOR_EXTRA_KEY = "sponsor_extra_key";
    /**
     * Both this fragment and the modal wrapper write the same two keys, so the wrapper can pass
     * its arguments straight through to a new list fragment.
     */
    private static final String EVENTS_EXTRA_KEY = "events_extra_key";

    /**
     * Passes data through arguments rather than fields, so the system can rebuild the fragment
     * from the Bundle. The list has to be an ArrayList because Bundle.putParcelableArrayList only
     * takes that type.
     */
    public static PartnerEventsListFragment newInstance(String sponsor, ArrayList<EventWithLogo> sponsorEvents) {
        Bundle bundle = new Bundle();
        PartnerEventsListFragment fragment = new PartnerEventsListFragment();
        bundle.putString(SPONSOR_EXTRA_KEY, sponsor);
        bundle.putParcelableArrayList(EVENTS_EXTRA_KEY, sponsorEvents);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Dialog form of the same screen: it stores the same extras and builds the list fragment
     * inside itself.
     */
    public static class ModalPartnerEventsListFragment extends ModalDialogFragment {

        public static ModalPartnerEventsListFragment newInstance(String sponsor, ArrayList<EventWithLogo> sponsorEvents) {
            Bundle bundle = new Bundle();
            ModalPartnerEventsListFragment fragment = new ModalPartnerEventsListFragment();
            bundle.putString(SPONSOR_EXTRA_KEY, sponsor);
            bundle.putParcelableArrayList(EVENTS_EXTRA_KEY, sponsorEvents);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Runs on every resume, so each resume swaps in a freshly built list fragment with the
            // events title. If the arguments are missing, nothing is shown.
            if (getArguments() != null) {
                changeFragment(PartnerEventsListFragment.newInstance(
                        getArguments().getString(SPONSOR_EXTRA_KEY),
                        getArguments().getParcelableArrayList(EVENTS_EXTRA_KEY)),
                        "events", getString(com.jaldevan.balthazar.android.R.string.sponsorEventsScreen_title));
            }
        }
    }

    //endregion


    //region Fields

    private PartnerEventsListAdapter adapter;
    /**
     * Package-visible so PartnerEventsListFragment_ViewBinding can assign it; it is null outside
     * the span from onCreateView to onDestroyView.
     */
    @BindView(R.id.list_progressbar)
    View progressBar;

    @BindView(R.id.list_errorview)
    protected ErrorView errorView;
    @BindView(R.id.list_recyclerview)
    RecyclerView recyclerView;
    /**
     * Holds only the most recently shown snackbar.
     */
    private Snackbar snackbar;

    private Unbinder unbinder;

    //endregion


    //region LifeCycle

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the presenter's subscription before the views are unbound, so presenter
        // callbacks stop before recyclerView and progressBar become null.
        presenter.releaseSubscription();

        unbinder.unbind();
        unbinder = null;
    }


    @Override
    protected PartnerEventsListMvp.IPresenter createPresenter() {
        Context context = getContext();
        // Builds the presenter from the content, analytics and login datasources for this context.
        return new PartnerEventsListPresenter(DatasourceFactory.contentDatasource(context), DatasourceFactory.analyticsManager(context), DatasourceFactory.loginDatasource(context));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_simple_list, container, false);
        // Binding happens right after inflation, so every @BindView field can be used from
        // onViewCreated onward.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();
        getActivity().setTitle(getString(com.jaldevan.balthazar.android.R.string.partnersOtherDomainsScreen_title));
    }


    @Override
    public void onStart() {
        super.onStart();

        // Assumes the arguments exist, as newInstance guarantees, and reloads the data every time
        // the fragment starts.
        ArrayList<EventWithLogo> sponsorEvents = getArguments().getParcelableArrayList(EVENTS_EXTRA_KEY);
        presenter.loadData(getArguments().getString(SPONSOR_EXTRA_KEY), sponsorEvents);

        // Checks first because registering an already-registered subscriber with EventBus throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Balances the registration in onStart, so events are only received while the fragment is
        // started.
        EventBus.getDefault().unregister(this);
    }

    //endregion


    //region RecyclerView

    private void setupRecyclerView() {
        // Keeps the adapter across view recreation, so an existing item list survives when
        // onCreateView runs again. The presenter is passed in so the list items can report clicks
        // to it.
        if (adapter == null) {
            adapter = new PartnerEventsListAdapter(presenter);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration is added once per call, and each call gets a newly inflated RecyclerView,
        // so decorations do not stack.
        recyclerView.addItemDecoration(new ListPaddingDecoration(getContext(), 5, 5));
        recyclerView.setAdapter(adapter);
    }

    //endregion


    @Override
    public void displayContentList() {
        // Cancels any running fade and drops its listener first, so a pending hide cannot set the
        // list INVISIBLE after this call has shown it.
        recyclerView.animate().setListener(null).cancel();
        // A hidden list starts fading from alpha 0. A list caught halfway through a fade goes on
        // from its current alpha up to 1.
        if (recyclerView.getVisibility() != View.VISIBLE || recyclerView.getAlpha() < 1) {
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setAlpha(0);
                recyclerView.setVisibility(View.VISIBLE);
            }
            recyclerView.animate().alpha(1).setListener(null);
        }
        hideProgressBar();
    }


    @Override
    public void displayErrorView() {
    }


    @Override
    public void setContentList(SponsorWithMedias sponsorWithMedias, List<PartnerEventListItem> itemList) {

        List<Object> items = new ArrayList<>();
        items.add(sponsorWithMedias);

        // Builds one flat list: the sponsor at index 0, then a month heading string, then the
        // items, with a new heading whenever an event's month or year differs from the last
        // heading. For three events on the 5th and 20th of one month and the 3rd of the next, the
        // result is [sponsor, heading1, e1, e2, heading2, e3]. itemList must not be empty, because
        // get(0) throws on an empty list, and it should be ordered by start date, or a month's
        // heading appears again.
        DateTime currentMonth = new DateTime(itemList.get(0).event().event().dateStart());
        items.add(WordUtils.upperCaseFirstLetters(DateUtils.formatDateTime(getContext(), currentMonth.getMillis(), 40)));

        for (PartnerEventListItem item : itemList) {
            Event event = item.event().event();
            DateTime startDateTime = new DateTime(event.dateStart());

            // Compares the year as well, so the same month in a different year still gets its own
            // heading.
            if (currentMonth.getMonthOfYear() != startDateTime.getMonthOfYear() || currentMonth.getYear() != startDateTime.getYear()) {
                items.add(WordUtils.capitalize(DateUtils.formatDateTime(getContext(), startDateTime.getMillis(), 40)));
                currentMonth = startDateTime;
            }
            items.add(item);
        }

        adapter.setItemList(items);
    }


    private void hideContentList() {
        // Fades the list out and only then marks it INVISIBLE. The null check covers the views
        // being unbound before the animation ends.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.animate().setListener(null).cancel();
            recyclerView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }


    private void hideProgressBar() {
        // Same fade-then-hide pattern as the list, used once the content is displayed.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.animate().setListener(null).cancel();
            progressBar.animate().alpha(0).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }


    @Override
    public void showAddToCalendarButton(PartnerEventListItem pendingRegisterConsentItem, int pendingRegisterConsentItemPosition) {
        // Replaces the item at that position in the adapter, so that row redraws with its updated
        // state.
        adapter.updateItem(pendingRegisterConsentItem, pendingRegisterConsentItemPosition);
    }


    @Override
    public void refreshEvent(PartnerEventListItem item, int position) {
        adapter.updateItem(item, position);
    }

    @Override
    public void launchAddToCalendarIntent(String title, Date startDate, Date endDate, String address, boolean entireDays) {
        // Hands event details to IntentUtils to build a calendar-insert intent and starts it.
        startActivity(IntentUtils.createInsertCalendarIntent(title, startDate, endDate, address, entireDays));
    }

    @Override
    public void launchViewLocationIntent(String address) {
        Intent geolocationIntent = IntentUtils.createGeolocationIntent(address);
        startActivity(geolocationIntent);
    }

    @Override
    public void openProfilingScreen() {
        startActivity(LoginActivity.getEditProfilingStartingIntent(getContext()));
    }

    @Override
    public void showToastMessage() {
        // Does nothing when the fragment is detached, because getString and the snackbar both need
        // an activity.
        if (getActivity() == null) {
            return;
        }

        // Shows a 4000 ms snackbar in the theme's main color with white text; the empty text is
        // replaced by the sent-confirmation title.
        snackbar = Snackbar.make(getView(), "", 4000);
        snackbar = CustomSnackbar.makeCustom(getActivity(), snackbar, AppThemeManager.INSTANCE.getMainColor(), Color.WHITE,
                0, getString(com.jaldevan.balthazar.android.R.string.sponsorinfo_postSponsorForm_popupSent_title), null);
        snackbar.show();
    }

    @Override
    public void toggleLoading(boolean show) {
        // Switches visibility at once, with no fade.
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
