/*
 * Shows the root library boxes in a one-column grid and sends the presenter's callbacks on to
 * other screens. The presenter made in createPresenter does the loading. onViewCreated asks for
 * the root boxes only when the adapter kept from an earlier view is empty, and passes any product
 * id found in the launching activity's deeplink. The presenter then calls back
 * displayLibraryBoxes, toggleSubscribeButton and the navigation methods, which swap the content
 * fragment through activityListener. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroy, so a subscription change reloads the boxes.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.NomadPlusLibraryBoxContentFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo.LibraryBookInfoFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.LibraryBoxShelfFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.details.LibraryShelfBoxDetailsFragment
import com.jaldevan.balthazar.android.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.utils.IntentUtils
import kotlinx.android.synthetic.main.fragment_nomadplus_library.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NomadPlusLibraryFragment : AbstractMainFragment<NomadPlusLibraryMvp.IPresenter>(), NomadPlusLibraryMvp.IView {

    companion object {
        fun newInstance(): NomadPlusLibraryFragment {
            val args = Bundle()
            val fragment = NomadPlusLibraryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Kept on the fragment instance, not the view, so when the view is rebuilt (for example on
     * return from the back stack) the old items are reused instead of loaded again.
     */
    private var adapter: NomadPlusLibraryRootListAdapter? = null
    /**
     * Set only from a matching deeplink and cleared in the same onViewCreated pass, so it is null
     * again afterwards and the reload in onSubscriptionStatusChanged passes null.
     */
    private var deeplinkProductId: String? = null


    override fun createPresenter(): NomadPlusLibraryMvp.IPresenter {
        return NomadPlusLibraryPresenter(DatasourceFactory.contentDatasource(context),
                DatasourceFactory.nomadPlusManager(context),
                DatasourceFactory.analyticsManager(context),
                SharedPreferencesUtils.getInstance(context!!),
                DatasourceFactory.libraryBookManager(context),
                DatasourceFactory.appEventsManager(context))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // onCreateView can run several times for one fragment instance while the registration
        // lasts until onDestroy, and EventBus rejects a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        return inflater.inflate(R.layout.fragment_nomadplus_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(getString(R.string.nomad_plus), false)
        btn_subscribe.setOnClickListener {
            presenter?.onSubscribeButtonClicked(AnalyticsPage.NOMAD_PLUS_HOME)
        }

        // Must be read before initRecyclerView, which creates the adapter. On the first view the
        // adapter is null, so the load runs. On a rebuilt view with items already present, the
        // load is skipped.
        val adapterNotEmpty =  (adapter != null && adapter!!.itemCount > 0)
        initRecyclerView()
        if(!adapterNotEmpty) {
            // keep the product id of a nomad plus deeplink, if any
            if (activity?.intent?.data?.toString()?.contains(getString(R.string.app_deeplink_nomad_plus_path)) == true) {
                val productId = IntentUtils.getNomadPlusProductIdFromDeeplinkUri(context, activity?.intent?.data)
                if (!TextUtils.isEmpty(productId)) {
                    deeplinkProductId = productId
                }
            }

            //Coming from a library book deeplink: only get local datas
            val comingFromLibraryBookDeeplink = activity?.intent?.data?.toString()?.contains(requireContext().getString(R.string.app_deeplink_librarybook_path_segment)) == true

            // The second argument is true only when the device is online and the intent is not a
            // library-book deeplink. It is false for the local-only case noted above.
            presenter.loadRootLibraryBoxes(deeplinkProductId, ConnectivityUtils.isOnline(requireContext()) && !comingFromLibraryBookDeeplink)

            // Clearing the intent data makes later deeplink checks on this activity fail, so the
            // same product id is not applied again when the view is rebuilt.
            if (deeplinkProductId != null) {
                deeplinkProductId = null
                activity?.intent?.data = null
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The activity is told at attach time that this screen shows no search icon, because
        // displaySearchIcon returns false.
        activityListener?.apply {
            setupSearchIcon(displaySearchIcon())
        }
    }

    override fun displaySearchIcon(): Boolean {
        return false
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    private fun initRecyclerView() {
        if (adapter == null) {
            // Created once and then reused, so the item list the presenter set survives view
            // rebuilds.
            adapter = NomadPlusLibraryRootListAdapter(presenter as NomadPlusLibraryMvp.IPresenter)
        }

        // A span count of 1 lays the boxes out as one column.
        val layoutManager = GridLayoutManager(context, 1)

        list_recyclerview.layoutManager = layoutManager
        list_recyclerview.setAdapter(adapter)

    }

    override fun displayLibraryBoxes(libraryBoxList: MutableList<LibraryBox>, isAlreadySubscribed: Boolean, singleProductConfigured: Boolean) {
        // The adapter gets both flags along with the list, so it can choose how to show the boxes
        // for a subscribed or unsubscribed user.
        adapter?.setItemList(libraryBoxList, isAlreadySubscribed, singleProductConfigured)

        //Only one configured product to display but nomad plus not subcribed : padding to see box content entirely above subscribe button
        if(!isAlreadySubscribed && singleProductConfigured) {
            list_recyclerview.addItemDecoration(ListPaddingDecoration(context!!, 0, 90))
        }
    }

    override fun displayLibraryBoxContent(item: LibraryBox) {
        (NomadPlusLibraryBoxContentFragment.newInstance(item)).let { fragment ->
            activityListener?.replaceContentFragment(fragment, true, true)
        }
    }

    override fun toggleSubscribeButton(show: Boolean) {
        btn_subscribe.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?) {
        // requireContext throws if the fragment is no longer attached.
        requireContext().let { context ->
            startActivity(NomadPlusPurchaseActivity.getStartingIntent(context, productVendorIdForLibraryBook))
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun refreshAffinitaireAndLibraryTitle(libraryBoxesByScore: List<LibraryBook>, rootBox: LibraryBox?) {
        adapter?.refreshAffinitaireAndLibraryTitle(libraryBoxesByScore, rootBox)
    }

    /**
     * The back-stack tag includes the book id, so each book's info screen gets a distinct tag.
     */
    override fun openLibraryBookInfo(item: LibraryBook) {
        (LibraryBookInfoFragment.newInstance(item, false)).let { bookInfo ->
            activityListener?.replaceContentFragment(bookInfo,"fragment-book-info"+item.id, true, true)
        }
    }

    override fun displayLibraryBoxContentAsShelf(item: LibraryBox) {
        (LibraryBoxShelfFragment.newInstance(item)).let { fragment ->
            activityListener?.replaceContentFragment(fragment, "fragment-box-shelf"+item.id, true, true)
        }
    }

    /**
     * This opens the details of the book's parent box, not the book itself. If the book has no
     * parent box, nothing happens.
     */
    override fun openLibraryBookFromShelf(libraryBook: LibraryBook) {

        libraryBook.parentBox?.let { parentBox ->

            LibraryShelfBoxDetailsFragment.newInstance(parentBox).let {
                activityListener?.replaceContentFragment(it, "fragment-box-shelf-details"+parentBox.id, true, true)
            }
        }
    }

    /**
     * MAIN delivery makes the presenter call run on the UI thread. The reload always passes false
     * as its second argument, whatever the connectivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent) {
        presenter?.loadRootLibraryBoxes(deeplinkProductId, false)
    }
}
