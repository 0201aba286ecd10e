/*
 * Shows the "my future" orientation boxes in a grid: either the root boxes or, when a box was
 * passed in the arguments, that box's content. The fragment builds its presenter from the
 * analytics, content, library book, app events and nomad plus datasources, sets up the grid, then
 * asks the presenter to load. The presenter answers through the display, progress and open
 * methods. Opening a box shows a new instance of this fragment built for that box, so each level
 * of boxes has its own fragment.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome.LibraryBookHomeActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.PartnersDetailsSingleActivity
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.list.MyFutureAdapter

/**
 * The "my future" orientation boxes: the root boxes (schools tab of the partners screen), then, for
 * an opened box, its boxes with their schools in a grid.
 */
class MyFutureFragment : AbstractMainFragment<MyFutureMvp.IPresenter>(), MyFutureMvp.IView {

    companion object {
        private const val EXTRA_BOX = "com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureFragment.box"

        /**
         * Root variant: the arguments hold no box, which makes onViewCreated load the root boxes.
         */
        fun newInstance(): MyFutureFragment {
            return MyFutureFragment().apply {
                arguments = Bundle()
            }
        }

        /**
         * The page of one box.
         */
        fun newInstance(box: MyFutureBox): MyFutureFragment {
            return MyFutureFragment().apply {
                // The box goes in as a parcelable argument, so it comes back with the fragment
                // after a recreation.
                arguments = Bundle().apply { putParcelable(EXTRA_BOX, box) }
            }
        }
    }

    private lateinit var adapter: MyFutureAdapter

    override fun createPresenter(): MyFutureMvp.IPresenter {
        val context = context
        return MyFuturePresenter(
            DatasourceFactory.analyticsManager(context),
            DatasourceFactory.contentDatasource(context),
            DatasourceFactory.libraryBookManager(context),
            DatasourceFactory.appEventsManager(context),
            DatasourceFactory.nomadPlusManager(context)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_simple_list_match_parent_with_header_logo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()

        // A box in the arguments selects that box's page, with a toolbar titled after it; without
        // one the root boxes load.
        val box = arguments?.getParcelable<MyFutureBox>(EXTRA_BOX)
        if (box != null) {
            setupToolbar(box.title, true)
            presenter.loadDataForBox(box)
        } else {
            presenter.loadRootBox()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Loads still running are disposed along with the view, so their results don't reach a
        // destroyed list.
        presenter?.releaseSubscription()
    }

    private fun initRecyclerView() {
        // The adapter reports box and sponsor clicks to the presenter, which also serves as its
        // item presenter.
        adapter = MyFutureAdapter(presenter)

        // Boxes take the whole row, schools share it
        val columnsCount = if (resources.getBoolean(R.bool.tablet_mode)) 4 else 2
        val gridLayoutManager = GridLayoutManager(context, columnsCount)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With 2 columns on a phone, a box followed by three sponsors fills three rows:
                // the box alone, then two sponsors, then the last sponsor with an empty cell
                // beside it. A tablet fits four sponsors per row.
                return if (adapter.getItemViewType(position) == MyFutureAdapter.VIEW_TYPE_SPONSOR) 1 else columnsCount
            }
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_recyclerview)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Each scroll reports the range of fully visible positions, which is -1 at both
                // ends when no item is fully shown.
                presenter?.onItemsVisible(gridLayoutManager.findFirstCompletelyVisibleItemPosition(),
                    gridLayoutManager.findLastCompletelyVisibleItemPosition())
            }
        })
    }

    override fun displayList(items: List<Any>) {
        // The list is copied into a new mutable list, so the adapter does not hold the presenter's
        // own list.
        adapter.setItemList(items.toMutableList())
    }

    override fun displayProgressBar() {
        // Reached through the nullable view, so a call that arrives after the view is destroyed
        // changes nothing.
        view?.findViewById<View>(R.id.list_progressbar)?.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        view?.findViewById<View>(R.id.list_progressbar)?.visibility = View.GONE
    }

    override fun displayEmptyBoxMessage(message: String?) {
        SimpleDialogFragment.newInstance(message).show(childFragmentManager, "dialog_empty_box")
    }

    override fun openMyFutureBoxPage(box: MyFutureBox) {
        // The box id in the tag gives each opened box a fragment tag of its own.
        activityListener?.replaceContentFragment(newInstance(box), "fragment-myfuture-box" + box.id, true, true)
    }

    override fun openLibraryBookHomePage(libraryBook: LibraryBook) {
        startActivity(LibraryBookHomeActivity.getStartingIntent(requireContext(), libraryBook))
    }

    override fun launchSponsorInfoPage(sponsor: SponsorWithMedias, position: Int) {
        // The position is not used; the details screen needs only the sponsor.
        PartnersDetailsSingleActivity.start(requireContext(), sponsor)
    }
}
