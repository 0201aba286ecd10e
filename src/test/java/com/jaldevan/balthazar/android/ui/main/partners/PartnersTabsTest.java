/*
 * Checks that the partners tab of the main screen shows its tab titles and a school box. It also
 * checks that a row of the contacted-sponsors adapter, rebound with no sponsor, clears its name
 * and opens nothing when tapped. The second test builds the adapter and a view holder directly and
 * binds two items in turn to the same holder, as a list does when it reuses a row.
 */
package com.jaldevan.balthazar.android.ui.main.partners;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.partners.list.contacted.SponsorContactedItem;
import com.jaldevan.balthazar.android.ui.main.partners.list.contacted.SponsorsContactedAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The partners tab shows its three tabs (schools, events, requests) with the "my future" boxes
 * the server sent in the first one.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnersTabsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void thePartnersTabShowsItsTabsAndTheSchoolBoxes() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();

        AppScreens.openTab(main, "Partenaires");

        View screen = main.getWindow().getDecorView();
        AppScreens.waitForTexts(screen, "Mes écoles", "Événements", "Mes demandes", "Écoles post-bac");
    }

    @Test
    public void aRequestsRowReusedForAnItemWithoutSchoolShowsAndOpensNoSchool() {
        MainActivity main = AppScreens.signInAsDemoAndOpenMainScreen();
        // A real sponsor from the content datasource fills the row first, so the second bind has a
        // name and a target to clear.
        SponsorWithMedias school = DatasourceFactory.contentDatasource(main).getSponsortListWithMedias().get(0);
        List<SponsorWithMedias> opened = new ArrayList<>();
        // The click listener records every sponsor it is handed, which lets the test see whether a
        // tap opened anything.
        SponsorsContactedAdapter adapter = new SponsorsContactedAdapter((sponsor, position) -> opened.add(sponsor), false);
        // A bare FrameLayout is the parent the row is created in, and the view type is 0.
        BaseListViewHolder<SponsorContactedItem> row = adapter.onCreateViewHolder(new FrameLayout(main), 0);

        adapter.onBindViewHolder(row, 0, new SponsorContactedItem(school, Collections.emptyList()));
        // Rebinding the same holder with a null sponsor is the reuse case: the row must drop the
        // earlier school's name and stop opening it.
        adapter.onBindViewHolder(row, 0, new SponsorContactedItem(null, Collections.emptyList()));
        row.itemView.performClick();

        // No recorded sponsor shows that the tap after the null bind did not open the school bound
        // before.
        assertEquals(Collections.emptyList(), opened);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.txt_name)).getText().toString());
    }
}
