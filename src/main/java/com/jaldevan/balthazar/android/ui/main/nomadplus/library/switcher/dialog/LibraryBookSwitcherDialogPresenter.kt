/*
 * Shows the downloaded library books in a switcher dialog and lets the user switch to one or
 * delete one. loadData reads the books on the IO dispatcher and shows them through the view. After
 * a delay, it sends each book's size in megabytes as a second update. libraryBookList is filled
 * during the load and feeds that delayed size step. Deleting a book runs loadData again, which
 * rebuilds both the list and the sizes.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.dialog

import android.os.Handler
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.core.utils.FileUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LibraryBookSwitcherDialogPresenter(
    private val nomadPlusManager: INomadPlusManager,
    private val libraryBookManager: LibraryBookManager,
    private val analyticsManager: IAnalyticsManager
) : BaseCoroutinePresenter<LibraryBookSwitcherMvp.IView>(), LibraryBookSwitcherMvp.IPresenter {

    /**
     * Full downloaded list, set on the IO thread by doLoadDownloadedLibraryBooks; it stays null
     * until the first load.
     */
    private var libraryBookList: MutableList<LibraryBook>? = null
    private var mapBookSize: MutableMap<String, Double>? = null

    override fun loadData() {
        // Nothing loads unless Nomad Plus is purchasable or the user is subscribed; a null uiScope
        // also skips the load.
        if (nomadPlusManager.isNomadPlusPurchasable() || nomadPlusManager.isUserSubscribed()) {
            uiScope?.launch {
                val bookData = withContext(Dispatchers.IO) { doLoadDownloadedLibraryBooks() }
                val additionalBookInfo = libraryBookManager.getMainContentBookInfo()
                view!!.displayLibraryBooksList(bookData.first, bookData.second, additionalBookInfo.first, additionalBookInfo.second, libraryBookManager.getLastAssociatedLibraryBook(), libraryBookManager.getMenuLibraryName())
                // Sizes are loaded after a delay that grows with the number of books
                val delay = ((libraryBookList?.size ?: 0) * 60).toLong()
                // Handler() binds to the looper of the thread running this coroutine; for example,
                // 5 books delay the size load by 5 × 60 = 300 ms.
                Handler().postDelayed({
                    libraryBookList?.let { loadLibraryBooksSize(it) }
                }, delay)
            }
        }
    }

    /**
     * Returns the current book and the other books, leaving out the current book and any book
     * whose non-null id equals the main content book id.
     */
    private fun doLoadDownloadedLibraryBooks() : Pair<LibraryBook?, MutableList<LibraryBook>> {
        val libraryBooks = libraryBookManager.getLibraryBooksDownloaded()
        val physicalLibraryBooks = libraryBooks.second.toMutableList()
        if (physicalLibraryBooks.isNotEmpty()) {
            physicalLibraryBooks.remove(libraryBooks.first)
        }
        // This copy still includes the current book, so its size is computed later as well.
        libraryBookList = libraryBooks.second.toMutableList()
        return Pair(libraryBooks.first, physicalLibraryBooks.filter { !((it.id != null) && (it.id == libraryBookManager.getMainContentBookId())) }.toMutableList())
    }

    private fun loadLibraryBooksSize(booksList: MutableList<LibraryBook>) {
        uiScope?.launch {
            val sizes = withContext(Dispatchers.IO) {
                // LinkedHashMap keeps the list order; books without an id get no entry.
                val map = LinkedHashMap<String, Double>()
                for (book in booksList) {
                    if (book.id != null) {
                        val bookSize = libraryBookManager.getLibraryBookSize(book.id!!)
                        map[book.id!!] = FileUtils.bytesToMeg(bookSize)
                    }
                }
                map
            }
            mapBookSize = sizes
            view?.refreshLibraryBookSize(sizes)
        }
    }

    override fun onLibraryBookClicked(book: LibraryBook?) {
        // Switches even when the book or its id is null; analytics is sent only for a non-null
        // book.
        libraryBookManager.switchToLibraryBook(book?.id, 2)
        book?.let {
            AnalyticsUtils.trackLibraryBookAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_SWITCH_BOOK, it)
        }
    }

    override fun onLibraryBookDeleteClicked(book: LibraryBook?) {
        book?.id?.let { libraryBookManager.deleteLibraryBook(it) }
        book?.let {
            AnalyticsUtils.trackLibraryBookAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_DELETE_LIBRARY_BOOK, it)
        }
        // Reloads even when nothing was deleted, which also schedules the size step again.
        loadData()
    }
}
