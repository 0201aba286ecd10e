/*
 * Opens and hosts one sponsor's page. All three start overloads end in the four-argument one,
 * which packs an id, an optional sponsor and an optional engagement kind into an intent. On a
 * first creation, onCreate unpacks them into PartnersDetailsFragment. The toolbar starts with an
 * empty title.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;
import com.jaldevan.balthazar.android.ui.main.IToolbarActivity;

/**
 * Hosts one sponsor's page (PartnersDetailsFragment), opened with the sponsor itself or its id, and
 * the kind of engagement that led to it.
 */
public class PartnersDetailsSingleActivity extends BaseFragmentActivity implements IToolbarActivity {

    /**
     * The keys carry the full class name so they cannot clash with other extras in the same
     * intent.
     */
    private static final String EXTRA_SPONSOR_ID = "com.jaldevan.balthazar.android.ui.main.partners.details.PartnersDetailsSingleActivity.sponsorId";
    private static final String EXTRA_SPONSOR = "com.jaldevan.balthazar.android.ui.main.partners.details.PartnersDetailsSingleActivity.sponsor";
    private static final String EXTRA_SOURCE_TYPE = "com.jaldevan.balthazar.android.ui.main.partners.details.PartnersDetailsSingleActivity.sourceType";

    public static void start(Context context, SponsorWithMedias sponsorWithMedias) {
        // Starting from a full sponsor takes the id from it and marks the engagement as SPONSOR.
        start(context, sponsorWithMedias.sponsor().id(), sponsorWithMedias, SponsorLeadEngagmentType.SPONSOR);
    }

    public static void start(Context context, String sponsorInfoId, @Nullable SponsorLeadEngagmentType sponsorLeadEngagmentType) {
        // Opening by id alone passes no sponsor, so the fragment receives a null one.
        start(context, sponsorInfoId, null, sponsorLeadEngagmentType);
    }

    public static void start(Context context, String sponsorInfoId, @Nullable SponsorWithMedias sponsorWithMedias,
                             @Nullable SponsorLeadEngagmentType sponsorLeadEngagmentType) {
        Intent intent = new Intent(context, PartnersDetailsSingleActivity.class);
        intent.putExtra(EXTRA_SPONSOR_ID, sponsorInfoId);
        // A null sponsor or type is stored as a null extra, and the getters in onCreate then
        // return null.
        intent.putExtra(EXTRA_SPONSOR, sponsorWithMedias);
        // onCreate reads this back with getSerializableExtra and a cast.
        intent.putExtra(EXTRA_SOURCE_TYPE, sponsorLeadEngagmentType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_toolbar_fragment);
        // The toolbar starts untitled. setupToolbar(String, boolean) sends any later title through
        // the same one-argument call and drops the up-arrow flag.
        setupToolbar("");
        // After a recreation the fragment is restored with its own arguments, so the extras are
        // read only on a first creation.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            PartnersDetailsFragment fragment = PartnersDetailsFragment.newInstance(intent.getStringExtra(EXTRA_SPONSOR_ID),
                    intent.getParcelableExtra(EXTRA_SPONSOR),
                    (SponsorLeadEngagmentType) intent.getSerializableExtra(EXTRA_SOURCE_TYPE));
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void setupToolbar(String title, boolean displayUpArrow) {
        setupToolbar(title);
    }
}
