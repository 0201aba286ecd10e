/*
 * Shows the children of one library box as a single-column list and routes taps on them through
 * the presenter. newInstance puts the box in SharedBundle.tempMapData and passes only its id,
 * which onViewCreated uses to read the box back. Once the view exists, the fragment binds the
 * adapter and toolbar and asks the presenter to load the box. The presenter answers through
 * displayLibraryBoxChildren, toggleSubscribeButton and the navigation callbacks, each of which
 * swaps in a new content fragment or starts the purchase activity.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.SharedBundle
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo.LibraryBookInfoFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.LibraryBoxShelfFragment
import com.jaldevan.balthazar.android.utils.FlavorUtils

class NomadPlusLibraryBoxContentFragment : AbstractMainFragment<NomadPlusLibraryBoxContentMvp.IPresenter>(), NomadPlusLibraryBoxContentMvp.IView {

    companion object {
        const val EXTRA_LIBRARY_BOX = "EXTRA_LIBRARY_BOX"

        /**
         * The box object goes into the shared map under its id and only the id goes into the
         * arguments. Two boxes with the same id share one map entry, so the later call wins.
         */
        fun newInstance(libraryBox: LibraryBox): NomadPlusLibraryBoxContentFragment {
            SharedBundle.tempMapData[libraryBox.id] = libraryBox
            val args = Bundle().apply {
                putString(EXTRA_LIBRARY_BOX, libraryBox.id)
            }
            val fragment = NomadPlusLibraryBoxContentFragment().apply {
                arguments = args
            }
            return fragment
        }
    }

    /**
     * Set only in onViewCreated, and only when the map lookup yields a LibraryBox.
     */
    private lateinit var libraryBox: LibraryBox
    /**
     * Kept in a field, so it outlives the view. Its item count tells onViewCreated whether content
     * was already loaded.
     */
    private var adapter: NomadPlusLibraryBoxContentAdapter? = null

    /**
     * Each collaborator comes from DatasourceFactory using this fragment's context, passed in the
     * order the presenter constructor expects.
     */
    override fun createPresenter(): NomadPlusLibraryBoxContentMvp.IPresenter {
        val context = context
        return NomadPlusLibraryBoxContentPresenter(DatasourceFactory.contentDatasource(context), DatasourceFactory.nomadPlusManager(context), DatasourceFactory.analyticsManager(context), DatasourceFactory.libraryBookManager(context), DatasourceFactory.appEventsManager(context))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_nomadplus_library_box, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or non-LibraryBox entry skips the whole setup, leaving libraryBox
        // uninitialised; the subscribe click handler below then passes a null title.
        val libraryBox = SharedBundle.tempMapData[arguments?.getString(EXTRA_LIBRARY_BOX)]
        if (libraryBox is LibraryBox) {
            this.libraryBox = libraryBox
            // An adapter that already holds items means the view is being recreated, so no reload is needed
            val isReloading = (adapter?.itemCount ?: 0) > 0
            initRecyclerView()
            setupToolbar(this.libraryBox.title, true)
            if (!isReloading) {
                presenter.loadContent(this.libraryBox)
            }
        }
        // Bound even when the box lookup fails, so the button still reports a click to the
        // presenter.
        requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe).setOnClickListener {
            presenter?.onSubscribeButtonClicked(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, if (this::libraryBox.isInitialized) this.libraryBox.title else null)
        }
    }

    /**
     * Reuses the existing adapter when there is one, so items loaded earlier reappear on the new
     * RecyclerView without another loadContent call.
     */
    private fun initRecyclerView() {
        if (adapter == null) {
            // IPresenter extends NomadPlusLibraryListMvpPresenter, so the adapter can forward item
            // clicks to the presenter's onItemClicked.
            adapter = NomadPlusLibraryBoxContentAdapter(presenter as NomadPlusLibraryListMvpPresenter)
        }
        // A span count of 1 lays items out as a single column.
        val layoutManager = GridLayoutManager(context, 1)
        requireView().findViewById<RecyclerView>(R.id.list_recyclerview).let {
            it.layoutManager = layoutManager
            it.adapter = adapter
            it.addItemDecoration(ListPaddingDecoration(context!!, 0, 35))
            it.isNestedScrollingEnabled = true
        }
    }

    override fun displayLibraryBoxChildren(box: LibraryBox, children: List<LibraryItem>, isFreeLibraryBookMode: Boolean) {
        // Passes the adapter a mutable copy, so later changes to the adapter's list do not touch
        // the caller's list.
        adapter?.setItemList(box, children.toMutableList(), isFreeLibraryBookMode)
    }

    /**
     * A nested box opens in a new instance of this same fragment; the tag includes the box id.
     */
    override fun displayLibraryBoxContentAsList(item: LibraryBox) {
        val fragment = newInstance(item)
        activityListener?.replaceContentFragment(fragment, "fragment-box${item.id}", true, true)
    }

    /**
     * A shelf-type box opens in LibraryBoxShelfFragment instead of this list.
     */
    override fun displayLibraryBoxContentAsShelf(item: LibraryBox) {
        val fragment = LibraryBoxShelfFragment.newInstance(item)
        activityListener?.replaceContentFragment(fragment, "fragment-box-shelf${item.id}", true, true)
    }

    /**
     * Opens the book info screen with displayOutsideOfNomadPlus set to false. The presenter calls
     * this when the user is not subscribed or the book is forceSynced.
     */
    override fun openLibraryBookInfoForSubscription(item: LibraryBook) {
        val fragment = LibraryBookInfoFragment.newInstance(libraryBook = item, displayOutsideOfNomadPlus = false)
        activityListener?.replaceContentFragment(fragment, "fragment-book-info${item.id}", true, true)
    }

    /**
     * GONE also removes the button's space from the layout.
     */
    override fun toggleSubscribeButton(show: Boolean) {
        requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The product vendor id argument is not used; the intent depends only on FlavorUtils and the
     * context.
     */
    override fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?) {
        startActivity(FlavorUtils.getNomadPlusPurchaseActivityIntent(requireContext()))
    }

    /**
     * Uses the same screen and tag as openLibraryBookInfoForSubscription. The presenter picks this
     * path for subscribed users when the book is not forceSynced.
     */
    override fun displayLibraryBookToDownload(libraryBook: LibraryBook) {
        val fragment = LibraryBookInfoFragment.newInstance(libraryBook, false)
        activityListener?.replaceContentFragment(fragment, "fragment-book-info${libraryBook.id}", true, true)
    }
}
