/*
 * Opens a screen with a toolbar that holds the events list fragment of one sponsor. start packs
 * the sponsor's id and the events into the intent, and onCreate reads them back to build the
 * fragment.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * Hosts the list of one sponsor's events.
 */
public class PartnersEventListActivity extends BaseFragmentActivity {

    private static final String EXTRA_SPONSOR_ID = "com.jaldevan.balthazar.android.ui.main.partners.events.PartnersEventListActivity.sponsorId";
    private static final String EXTRA_EVENTS = "com.jaldevan.balthazar.android.ui.main.partners.events.PartnersEventListActivity.events";

    /**
     * Only the sponsor's id goes into the intent, not the SponsorWithMedias itself, while the
     * events travel as a parcelable list.
     */
    public static void start(Context context, SponsorWithMedias sponsor, ArrayList<EventWithLogo> events) {
        Intent intent = new Intent(context, PartnersEventListActivity.class);
        intent.putExtra(EXTRA_SPONSOR_ID, sponsor.sponsor().id());
        intent.putParcelableArrayListExtra(EXTRA_EVENTS, events);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity during its own onCreate, and then
        // the layout is not built.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar(getString(R.string.sponsorEventsScreen_title));
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the existing one, and replacing it again would discard its state.
        if (savedInstanceState == null) {
            ArrayList<EventWithLogo> events = getIntent().getParcelableArrayListExtra(EXTRA_EVENTS);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, PartnerEventsListFragment.newInstance(getIntent().getStringExtra(EXTRA_SPONSOR_ID), events))
                    .commit();
        }
    }
}
