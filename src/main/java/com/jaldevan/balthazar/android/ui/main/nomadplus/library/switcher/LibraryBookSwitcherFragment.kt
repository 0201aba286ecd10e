/*
 * Displays a horizontal row of checkable buttons that switch between library books, with a "+"
 * button first. The "+" button and a long press on any book open the switcher dialog. The
 * presenter is built from DatasourceFactory and asked for data on every resume and after each
 * successful book switch or delete event. It answers through displayLibraryBooksList or
 * hideLibraryBooksList, and both clear the row.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.events.LibraryBookDeletedEvent
import com.jaldevan.balthazar.android.core.datasources.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.dialog.LibraryBookSwitcherDialogFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LibraryBookSwitcherFragment : AbstractMainFragment<LibraryBookSwitcherMvp.IPresenter>(), LibraryBookSwitcherMvp.IView {

    companion object {
        fun newInstance(): LibraryBookSwitcherFragment {
            return LibraryBookSwitcherFragment()
        }
    }

    /**
     * Requires the fragment to be attached, because the context is force-unwrapped.
     */
    override fun createPresenter(): LibraryBookSwitcherMvp.IPresenter {
        val context = context!!
        val nomadPlusManager = DatasourceFactory.nomadPlusManager(context)
        val libraryBookManager = DatasourceFactory.libraryBookManager(context)
        val analyticsManager = DatasourceFactory.analyticsManager(context)

        return LibraryBookSwitcherPresenter(nomadPlusManager, libraryBookManager, analyticsManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_switcher_librarybook, container, false)
    }

    /**
     * The fragment stays registered from onCreate to onDestroy, so switch and delete events arrive
     * even while it is paused.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter?.loadData()
    }

    /**
     * Clears the row before rebuilding it, so repeated calls never stack buttons. Order: "+"
     * (always checked), the main content entry, the current book if it differs from main, then
     * otherBooks. For example, with current B, main M and others [C], the row is "+", M unchecked,
     * B checked, C unchecked.
     */
    override fun displayLibraryBooksList(currentBook: LibraryBook?, otherBooks: List<LibraryBook>,
                                         mainContentBook: LibraryBook?, labelForMainBook: String) {
        view!!.findViewById<LinearLayout>(R.id.scroll_view_horizontal).removeAllViews()

        val inflater = LayoutInflater.from(context!!)

        val buttonMore = inflater.inflate(R.layout.item_switch_librarybook, view!!.findViewById<LinearLayout>(R.id.scroll_view_horizontal), false) as CheckedTextView
        buttonMore.text = " + "
        buttonMore.isChecked = true
        buttonMore.setOnClickListener { onMoreLibraryBooksClicked() }
        view!!.findViewById<LinearLayout>(R.id.scroll_view_horizontal).addView(buttonMore)

        // The main entry is checked when there is no current book or the current book is the main
        // one.
        addBookItem(mainContentBook, (currentBook == null || currentBook.id == mainContentBook?.id),
                labelForMainBook)
        if ((currentBook != null) && currentBook.id != mainContentBook?.id) {
            addBookItem(currentBook, true, labelForMainBook)
        }
        for (book in otherBooks) {
            addBookItem(book, (currentBook?.id == book.id), labelForMainBook)
        }
    }

    /**
     * A null book is shown with labelForMainBook, and that null is passed to the presenter on
     * click. The long-click listener returns true, which consumes the press, so no normal click
     * fires after the dialog opens.
     */
    private fun addBookItem(book: LibraryBook?, isSelected: Boolean, labelForMainBook: String) {
        val context = context!!
        val inflater = LayoutInflater.from(context)

        val button = inflater.inflate(R.layout.item_switch_librarybook, view!!.findViewById<LinearLayout>(R.id.scroll_view_horizontal), false) as CheckedTextView
        if (book != null) {
            button.text = book.safeShortTitle
        } else {
            button.text = labelForMainBook
        }
        button.isChecked = isSelected
        button.setOnClickListener { presenter!!.onLibraryBookClicked(book) }
        button.setOnLongClickListener {
            onMoreLibraryBooksClicked()
            true
        }
        view!!.findViewById<LinearLayout>(R.id.scroll_view_horizontal).addView(button)
    }

    /**
     * Tracks the click with a null book, then shows the dialog under the tag "dialog-switcher" in
     * the child fragment manager.
     */
    private fun onMoreLibraryBooksClicked() {
        AnalyticsUtils.trackLibraryBookAction(DatasourceFactory.analyticsManager(context),
                AnalyticsAction.NOMAD_PLUS_SWITCH_MORE_CLICKED, null)

        LibraryBookSwitcherDialogFragment.newInstance().show(childFragmentManager, "dialog-switcher")
    }

    /**
     * Removes the "+" button as well, leaving the row empty.
     */
    override fun hideLibraryBooksList() {
        view!!.findViewById<LinearLayout>(R.id.scroll_view_horizontal).removeAllViews()
    }

    /**
     * Only successful switches refresh the row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLibraryBookContentSwitched(event: LibraryBookSwitchedEvent) {
        if (event.isSuccessful) {
            presenter?.loadData()
        }
    }

    /**
     * Only successful deletions refresh the row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLibraryBookDeleted(event: LibraryBookDeletedEvent) {
        if (event.isSuccessful) {
            presenter?.loadData()
        }
    }
}
