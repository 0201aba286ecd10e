/*
 * Shows one library box as a vertical list of shelves, one row per child box, with a subscribe
 * button below. newInstance parks the box in SharedBundle.tempMapData under its id and puts only
 * the id in the arguments. onViewCreated reads the box back, titles the toolbar, builds the list
 * and asks the presenter to load. The presenter answers through displayChildrenAsShelf, which
 * fills the adapter, and row clicks come back as openLibraryBoxDetails. The adapter must exist
 * before loadContent runs, since the presenter may call back at once.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.SharedBundle
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.details.LibraryShelfBoxDetailsFragment
import com.jaldevan.balthazar.android.utils.FlavorUtils

class LibraryBoxShelfFragment: AbstractMainFragment<LibraryShelfMvp.IPresenter>(), LibraryShelfMvp.IView {

    /**
     * Set in initRecyclerView; calling displayChildrenAsShelf before that would throw, because the
     * property is lateinit.
     */
    private lateinit var adapter: ListBoxAdapter
    /**
     * Set only when the shared map holds a LibraryBox for the argument id, and left unset
     * otherwise.
     */
    private lateinit var libraryBox: LibraryBox

    override fun createPresenter(): LibraryShelfMvp.IPresenter {
        return LibraryBoxShelfPresenter(
            contentDatasource = DatasourceFactory.contentDatasource(context),
            nomadPlusManager = DatasourceFactory.nomadPlusManager(context),
            analyticsManager =DatasourceFactory.analyticsManager(context),
            bookManager = DatasourceFactory.libraryBookManager(context),
            appEventsManager = DatasourceFactory.appEventsManager(context)
        )
    }

    companion object {
        fun newInstance(libraryBox: LibraryBox): LibraryBoxShelfFragment {

            // The box object goes into the shared map rather than into the Bundle; the id written
            // just below is the key onViewCreated uses to fetch it again.
            SharedBundle.tempMapData[libraryBox.id] = libraryBox

            val fragment = LibraryBoxShelfFragment()
            val extra = Bundle()
            extra.putString("EXTRA_LIBRARY_BOX", libraryBox.id)
            fragment.arguments = extra
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_nomadplus_library_box_shelf, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument, a missing map entry or a value of another type fails the check
        // below, so the screen stays empty but the subscribe button is still wired.
        val lb = SharedBundle.tempMapData[arguments?.getString("EXTRA_LIBRARY_BOX")]

        if (lb is LibraryBox) {
            libraryBox = lb
            setupToolbar(libraryBox.title, true)
            initRecyclerView()
            presenter.loadContent(libraryBox)
        }

        requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe).setOnClickListener{
            // The title is null when no box was found, since reading the uninitialized lateinit
            // property would throw.
            presenter?.onSubscribeButtonClicked(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, if (::libraryBox.isInitialized) libraryBox.title else null)
        }
    }

    private fun initRecyclerView() {
        // The presenter is cast to NomadPlusLibraryListMvpPresenter so that rows can report clicks
        // to it; the cast throws if the presenter does not implement that type.
        adapter = ListBoxAdapter(
            presenter as NomadPlusLibraryListMvpPresenter
        )
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.list_recyclerview).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.list_recyclerview).adapter = adapter
        // Throws if the fragment has no context at this point.
        requireView().findViewById<RecyclerView>(R.id.list_recyclerview).addItemDecoration(ListPaddingDecoration(context ?: throw NullPointerException(), 0, 35))
    }

    override fun toggleSubscribeButton(show: Boolean) {
        requireView().findViewById<ThemedButtonView>(R.id.btn_subscribe).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?) {
        startActivity(FlavorUtils.getNomadPlusPurchaseActivityIntent(context ?: throw NullPointerException()))
    }

    override fun displayChildrenAsShelf(childrenBoxes: List<LibraryBox>) {
        // Replaces the whole row list, and each child box becomes one shelf row.
        adapter.setItemList(childrenBoxes)
    }

    override fun openLibraryBoxDetails(libraryBox: LibraryBox) {
        // The tag carries the box id, so each box's details screen gets its own tag.
        activityListener?.replaceContentFragment(LibraryShelfBoxDetailsFragment.newInstance(libraryBox), "fragment-box-shelf-details${libraryBox.id}", true, true)
    }

    private class ListBoxAdapter (
        private val presenter: NomadPlusLibraryListMvpPresenter
    ): BaseListAdapter<LibraryShelfBoxViewHolder, LibraryBox>() {
        /**
         * itemCount is read when the holder is created, so each holder keeps the layout chosen for
         * the list size at that moment.
         */
        override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): LibraryShelfBoxViewHolder {
            // With fewer than two shelves, the shelf is laid out as a grid
            return LibraryShelfBoxViewHolder.newInstance(vg.context, vg, presenter, itemCount < 2)
        }
    }

}
