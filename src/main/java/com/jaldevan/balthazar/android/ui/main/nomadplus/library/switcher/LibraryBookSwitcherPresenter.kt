/*
 * Shows the library book switcher list when Nomad Plus can be purchased or the user is subscribed,
 * and hides it otherwise. Downloaded books are read on the IO dispatcher. The main content info is
 * then fetched back in the UI scope and everything is passed to the view. A click on a book asks
 * `LibraryBookManager` to switch to it and records an analytics event.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LibraryBookSwitcherPresenter(private val nomadPlusManager: INomadPlusManager,
                                   private val libraryBookManager: LibraryBookManager,
                                   private val analyticsManager: IAnalyticsManager): BaseCoroutinePresenter<LibraryBookSwitcherMvp.IView>(),
    LibraryBookSwitcherMvp.IPresenter {

    /**
     * Hides the list only when both checks fail, so a purchasable offer alone is enough to show
     * it.
     */
    override fun loadData() {
        if (!nomadPlusManager.isNomadPlusPurchasable() && !nomadPlusManager.isUserSubscribed()) {
            view?.hideLibraryBooksList()
        } else {
            libraryBookManager.getLibraryBooksDownloaded()
            uiScope?.launch {
                val libraryBooks = withContext(Dispatchers.IO) {
                    doLoadDownloadedLibraryBooks()
                }
                val mainContentInfo = libraryBookManager.getMainContentBookInfo()
                view.displayLibraryBooksList(libraryBooks.first, libraryBooks.second, mainContentInfo.first, mainContentInfo.second)
            }
        }
    }

    /**
     * Removes the current book from the downloaded list, then drops any book whose non-null id
     * matches the main content book id. For example, downloaded (B, [A, B, M]) with main id M
     * gives (B, [A]). Books with a null id are always kept.
     */
    internal fun doLoadDownloadedLibraryBooks(): Pair<LibraryBook?, List<LibraryBook>> {
        val downloadedLibraryBooks = libraryBookManager.getLibraryBooksDownloaded()
        val downloadedList = downloadedLibraryBooks.second.toMutableList()
        if (downloadedList.isNotEmpty()) {
            downloadedList.remove(downloadedLibraryBooks.first)
        }
        return Pair(downloadedLibraryBooks.first, downloadedList.filter {
            !(it.id != null && it.id == libraryBookManager.getMainContentBookId())
        }.toMutableList())
    }

    override fun onLibraryBookClicked(book: LibraryBook?) {
        // A null book passes a null id through to the switch. Analytics is tracked only for a
        // non-null book.
        libraryBookManager.switchToLibraryBook(book?.id, 2)
        book?.let { AnalyticsUtils.trackLibraryBookAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_SWITCH_BOOK, it) }
    }
}
