/*
 * Runs the sponsors-by-domain screen. It builds a presenter from DatasourceFactory, sets up a
 * RecyclerView with a column count that depends on flavor and screen size, and then asks the
 * presenter for either all sponsors or the data for one box. The presenter answers through
 * displayList and toggleProgressBar. Scrolling reports the fully visible range back to the
 * presenter. Sponsor taps come in through launchPartnerDetailsScreen, which opens one of two
 * detail activities. Presenter subscriptions are released when the view is destroyed.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myschools.grid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.SharedBundle
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.Domain
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.views.LoaderView
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.partners.details.PartnersDetailsSingleActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.content.PartnersDetailsContentActivity
import com.jaldevan.balthazar.android.utils.FlavorUtils
import timber.log.Timber

@Deprecated("Use MyFutureFragment")
class SponsorsByDomainGridFragment : AbstractMainFragment<SponsorsByDomainGridMvp.IPresenter>(),
    SponsorsByDomainGridMvp.IView {
    /**
     * The load-all flag goes into the arguments, and onViewCreated reads it back.
     */
    companion object {
        private const val EXTRA_LOAD_ALL_SPONSORS = "LOAD_ALL"
        fun newInstance(loadAll: Boolean): SponsorsByDomainGridFragment {
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_LOAD_ALL_SPONSORS, loadAll)
            return SponsorsByDomainGridFragment().apply {
                arguments = bundle
            }
        }

        /**
         * This variant leaves the load-all flag out, so onViewCreated takes the box branch and
         * reads the box from SharedBundle.tempData.
         */
        fun newInstance(box: MyFutureBox): SponsorsByDomainGridFragment {
            val bundle = Bundle()
            return SponsorsByDomainGridFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * initRecyclerView assigns the adapter. displayList replaces itemList, and
     * launchPartnerDetailsScreen reads it.
     */
    private lateinit var adapter: SponsorByDomainAdapter
    private lateinit var itemList: ArrayList<Any>
    /**
     * This is true only after loadAllSponsors was requested, and it decides which detail screen a
     * tap opens.
     */
    private var allSponsorMode = false
    override fun createPresenter(): SponsorsByDomainGridMvp.IPresenter {
        val context = context
        return SponsorsByDomainGridPresenter(
            DatasourceFactory.analyticsManager(context),
            DatasourceFactory.contentDatasource(context),
            DatasourceFactory.appEventsManager(context)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.fragment_simple_list_match_parent_with_header_logo, container,
            false
        );
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This has to run before any load call, because displayList writes into the lateinit
        // adapter created here.
        initRecyclerView()

        itemList = arrayListOf()
        // Missing arguments also count as load-all mode, for example when the fragment is built
        // without newInstance.
        if (arguments == null || requireArguments().getBoolean(EXTRA_LOAD_ALL_SPONSORS, false)) {
            allSponsorMode = true
            presenter.loadAllSponsors()
            // Only set up the toolbar when not embedded in a parent fragment
            if (parentFragment == null) {
                setupToolbar(getString(R.string.alias_tab_partners_title), false, null)
            }

        } else {
            // In the box branch nothing loads unless SharedBundle.tempData currently holds a
            // MyFutureBox.
            if (SharedBundle.tempData is MyFutureBox) {
                presenter?.loadDataForBox(SharedBundle.tempData as MyFutureBox)

            }
        }
    }

    /**
     * toggleProgressBar and displayList touch views through requireView, which throws once the
     * view is destroyed, so the subscriptions are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Remove subscriptions
        presenter?.releaseSubscription()
    }

    private fun initRecyclerView() {

        //Init RecyclerView
        adapter = SponsorByDomainAdapter(presenter)

        //Init LayoutManager
        val columnsCount = if (FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppPasserelle()) {
            //fixed columns
            if (resources.getBoolean(R.bool.tablet_mode)) 2 else 1
        } else {
            //variable columns (2 or 4)
            if (resources.getBoolean(R.bool.tablet_mode)) 4 else 2
        }
        // There are 1 or 2 columns in the list flavors and 2 or 4 in the others. For example, on a
        // 4-column tablet a header takes all 4 spans and each sponsor takes 1.
        val gridLayoutManager = GridLayoutManager(context, columnsCount)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (adapter.getItemViewType(position) == SponsorByDomainAdapter.VIEW_TYPE_ITEM_HEADER) {
                    return columnsCount
                }
                return 1
            }
        }

        //setup layoutManager and adapter
        requireView().findViewById<RecyclerView>(R.id.list_recyclerview).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.list_recyclerview).adapter = adapter

        //scroll listener
        requireView().findViewById<RecyclerView>(R.id.list_recyclerview)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Only completely visible items count. GridLayoutManager returns -1 for both ends
                // when no item is fully visible.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    //get visible items
                    val firstVisiblePosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition()
                    val lastVisiblePosition = gridLayoutManager.findLastCompletelyVisibleItemPosition()

                    //notify presenter
                    presenter?.onItemsVisible(firstVisiblePosition, lastVisiblePosition)
                }
            })
    }

    // MVP Functions for View
    override fun displayList(itemList: ArrayList<Any>) {
        // The presenter's list reference is kept so that taps can look items up by position later.
        this.itemList = itemList
        //set data in RecyclerView
        adapter.setItemList(itemList)

    }

    override fun toggleProgressBar(show: Boolean) {
        //shows or hides ProgressBar
        requireView().findViewById<LoaderView>(R.id.list_progressbar).visibility =
            if (show) View.VISIBLE else View.GONE
    }

    override fun launchPartnerDetailsScreen(sponsor: SponsorWithMedias?, position: Int) {
        //Launch PartnerDetails screen
        try {
            if (allSponsorMode) {
                val sponsorsForDomain = arrayListOf<Sponsor?>()
                // This skips index 0 and casts each later item to SponsorWithMedias. Any other
                // item type there throws and ends in the catch below.
                for (sponsorInDomain in itemList.subList(1, itemList.size))
                    sponsorsForDomain.add((sponsorInDomain as SponsorWithMedias).sponsor())
                // Lead-generation flavors open the single-sponsor screen. Others open the content
                // screen with the sponsor's title, no events and the first content entry.
                if (FlavorUtils.canGenerateLeads()) {
                    PartnersDetailsSingleActivity.start(requireContext(), sponsor!!)

                } else {
                    PartnersDetailsContentActivity.start(
                        requireContext(), sponsor!!, sponsor.sponsor()?.title(), arrayListOf<EventWithLogo>(),
                        sponsor.sponsor()?.contents()?.get(0)
                    )
                }


            } else {
                //Launch screen with a single sponsor in list
                if (sponsor != null)
                    // In box mode a null sponsor opens nothing.
                    PartnersDetailsSingleActivity.start(requireContext(), sponsor)

            }
        } catch (e: Exception) {
            // Failures from the casts, the !! checks or starting an activity are logged and
            // swallowed, so a failed tap leaves the user on this screen.
            Timber.e("Could not launch Sponsor page")
        }

    }

    /**
     * This walks back from position to the nearest Domain. For example, [Domain d, s1, s2] at
     * position 2 returns d, and it returns null if no Domain comes before. The position must be
     * below itemList.size.
     */
    private fun getParentDomain(position: Int): Domain? {
        var pos = position
        while (pos >= 0) {
            if (itemList[pos] is Domain) {
                return itemList[pos] as Domain
            }
            pos--
        }
        return null
    }


}
