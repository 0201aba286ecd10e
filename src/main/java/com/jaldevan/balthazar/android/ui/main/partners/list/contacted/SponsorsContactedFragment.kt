/*
 * Shows the sponsors the user has contacted as a list of one column, or two on a tablet. The
 * fragment builds its presenter from the content datasource and the analytics manager, and sets up
 * the RecyclerView once the view exists. It asks the presenter to load on every resume. The
 * presenter then drives the screen through the display methods, which switch between the list, the
 * loader and an empty-state error view. The adapter is lateinit and is only set in
 * setupRecyclerView, so displayContent must not run before onViewCreated.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.views.LoaderView
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.partners.details.PartnersDetailsSingleActivity
import com.jaldevan.balthazar.android.utils.TabletUtils

class SponsorsContactedFragment : AbstractMainFragment<SponsorsContactedMvp.IPresenter>(),
        SponsorsContactedMvp.IView, ErrorView.ErrorButtonListener  {

    private lateinit var adapter: SponsorsContactedAdapter

    companion object {

        /**
         * Attaches an empty arguments bundle, since the screen needs no parameters.
         */
        fun newInstance(): SponsorsContactedFragment {
            val arguments = Bundle()

            val newFragment = SponsorsContactedFragment()
            newFragment.arguments = arguments

            return newFragment
        }
    }

    // region - Lifecycle

    override fun createPresenter(): SponsorsContactedMvp.IPresenter {
        // Both dependencies come from the fragment's context, so the presenter can only be created
        // once the fragment is attached.
        val contentDatasource = DatasourceFactory.contentDatasource(context)
        val analyticsManager = DatasourceFactory.analyticsManager(context)

        return SponsorsContactedPresenter(contentDatasource, analyticsManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_simple_list_match_parent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // The same tablet check is passed to the adapter below, so the column count and the
        // adapter's tablet mode stay consistent.
        val columnCount = if (TabletUtils.isTablet(activity))
            2
        else
            1

        val layoutManager = GridLayoutManager(context, columnCount)
        // This is safe from onViewCreated because onCreateView has just returned the inflated
        // layout that holds the list, loader and error views.
        view!!.findViewById<RecyclerView>(R.id.list_recyclerview).layoutManager = layoutManager

        adapter = SponsorsContactedAdapter(presenter, TabletUtils.isTablet(activity))
        view!!.findViewById<RecyclerView>(R.id.list_recyclerview).adapter = adapter
    }

    override fun onResume() {
        super.onResume()

        // Reloading on each resume refreshes the list when the user returns, for example from the
        // details screen; each load shows the loader first.
        presenter.loadSponsors()
    }


    // endregion

    // region - Content states

    override fun displayContentList() {
        // Each of the three display methods shows one of the list, loader and error view and hides
        // the other two, so only one state is visible at a time.
        view!!.findViewById<RecyclerView>(R.id.list_recyclerview).visibility = View.VISIBLE
        hideProgressBar()
        hideErrorView()
    }

    override fun displayProgressBar() {
        view!!.findViewById<LoaderView>(R.id.list_progressbar).visibility = View.VISIBLE
        hideContentList()
        hideErrorView()
    }

    private fun hideContentList() {
        view!!.findViewById<RecyclerView>(R.id.list_recyclerview).visibility = View.INVISIBLE
    }

    private fun hideProgressBar() {
        view!!.findViewById<LoaderView>(R.id.list_progressbar).visibility = View.INVISIBLE
    }

    private fun hideErrorView() {
        // The error view is set to GONE and takes no space, while the list and loader are set to
        // INVISIBLE and keep their layout space.
        view!!.findViewById<ErrorView>(R.id.list_errorview).visibility = View.GONE
    }

    override fun onErrorButtonClicked() {

    }

    // endregion

    // region - SponsorsContactedMvp.IView

    override fun displayEmptyList() {
        // The empty state reuses the error view, with a sad icon and the no-result title and
        // description.
        view!!.findViewById<ErrorView>(R.id.list_errorview).setErrorIcon(R.drawable.sad)
        view!!.findViewById<ErrorView>(R.id.list_errorview).setErrorTitle(R.string.sponsorsListScreen_noResult_title_text)
        view!!.findViewById<ErrorView>(R.id.list_errorview).setErrorText(getString(R.string.sponsorsRequestsScreen_noResult_description_text))
        // Passes null for both listener arguments, so the empty state gives its button no action.
        view!!.findViewById<ErrorView>(R.id.list_errorview).setErrorButtonListener(null, null)
        view!!.findViewById<ErrorView>(R.id.list_errorview).visibility = View.VISIBLE

        hideContentList()
        hideProgressBar()
    }

    override fun displayContent(items: List<SponsorContactedItem>) {
        // Replaces the adapter's items; the presenter calls displayContentList just before this,
        // so the list is already visible.
        adapter.setItemList(items)
    }

    // endregion

    // region - SponsorGridMvp.IView

    override fun launchPartnerDetailsScreen(sponsor: SponsorWithMedias?, position: Int) {
        // The position is not used, and the sponsor must be non-null here or the call throws.
        PartnersDetailsSingleActivity.start(context!!, sponsor!!)
    }

    // endregion
}
