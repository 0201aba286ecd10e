/*
 * Builds the partners tabs, mapping each pager position to an item type that decides both the page
 * fragment and the title. The number of tabs comes from the flavor and from whether a job list
 * category exists, and the fragment on the first tab also depends on the flavor.
 * FragmentStatePagerAdapter creates the pages on demand.
 */
package com.jaldevan.balthazar.android.ui.main.partners;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.main.events.list.EventsListFragment;
import com.jaldevan.balthazar.android.ui.main.jobs.list.JobListFragment;
import com.jaldevan.balthazar.android.ui.main.partners.list.contacted.SponsorsContactedFragment;
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureFragment;
import com.jaldevan.balthazar.android.ui.main.partners.myschools.grid.SponsorsByDomainGridFragment;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

/**
 * Tab positions map to item types through getItemType, and the count depends on the flavor; the
 * job list (position 3) is shown when a job list category was given.
 */
class PartnersPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Each item type equals the position that getItemType maps to it. This lets getPageTitle
     * switch on the position directly and lets the presenter compare against these constants.
     */
    static final int PARTNERS_STUDY_DOMAINS_FRAGMENT_TYPE = 0;
    static final int AGENDA_FRAGMENT_TYPE = 1;
    static final int SPONSORS_CONTACTED_LIST_FRAGMENT_TYPE = 2;
    static final int JOB_LIST_FRAGMENT_TYPE = 3;

    private Context context;
    private final boolean hasJobList;

    public PartnersPagerAdapter(FragmentManager fm, Context context, Category partnersMainCategory, Category agendaCategory, Category jobListCategory) {
        super(fm);
        // Keeping the application context means the adapter holds no reference to the activity.
        this.context = context.getApplicationContext();
        // Only whether a job list category was given is kept; none of the categories are stored.
        hasJobList = jobListCategory != null;
    }


    @Override
    public Fragment getItem(int position) {

        // The switch goes by item type, so any position outside 1 to 3 builds the first tab.
        int itemType = getItemType(position);

        switch (itemType) {

            case SPONSORS_CONTACTED_LIST_FRAGMENT_TYPE:
                return SponsorsContactedFragment.Companion.newInstance();


            case JOB_LIST_FRAGMENT_TYPE:
                return JobListFragment.newInstance();

            case AGENDA_FRAGMENT_TYPE:
                return EventsListFragment.newInstance();

            default:
                // The schools tab is a grid of sponsors by domain for the three flavors checked
                // here, and the MyFuture screen for any other flavor.
                return FlavorUtils.isAppPuissanceAlpha()
                        || FlavorUtils.isAppConcoursAvenir()
                        || FlavorUtils.isAppPasserelle()
                        ? SponsorsByDomainGridFragment.Companion.newInstance(true)
                        : MyFutureFragment.Companion.newInstance();

        }

    }

    @Override
    public int getCount() {
        // Three tabs (schools, agenda, contacted) when the flavor can generate leads, plus the job
        // list when there is one, otherwise two (schools, agenda).
        return FlavorUtils.canGenerateLeads() ? (hasJobList ? 4 : 3) : 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position with no matching case gets an empty title rather than null.
        String title = "";
        switch (position) {

            case PARTNERS_STUDY_DOMAINS_FRAGMENT_TYPE:
                title = context.getString(R.string.alias_partnersScreen_tab_myschools_title);
                break;

            case SPONSORS_CONTACTED_LIST_FRAGMENT_TYPE:
                title = context.getString(R.string.partnersScreen_tab_requests_title);
                break;

            case JOB_LIST_FRAGMENT_TYPE:
                title = context.getString(R.string.partnersScreen_tab_joblist_title);
                break;

            case AGENDA_FRAGMENT_TYPE:
                title = context.getString(R.string.partnersScreen_tab_events_title);
                break;

            default:
                break;
        }
        return title;
    }

    /**
     * For example, position 2 gives SPONSORS_CONTACTED_LIST_FRAGMENT_TYPE, while 0, any negative
     * value and any value above 3 give PARTNERS_STUDY_DOMAINS_FRAGMENT_TYPE.
     */
    int getItemType(int position) {

        switch (position) {

            case 1:
                return AGENDA_FRAGMENT_TYPE;
            case 2:
                return SPONSORS_CONTACTED_LIST_FRAGMENT_TYPE;
            case 3:
                return JOB_LIST_FRAGMENT_TYPE;
            default:
                return PARTNERS_STUDY_DOMAINS_FRAGMENT_TYPE;
        }
    }
}
