/*
 * Drives the Nomad Plus library screen. On request it may first send a non-subscribed user to the
 * store page, then it fetches the root library boxes on the IO dispatcher, hands them to the view
 * and follows with a second fetch of books ordered by score. The fetched box list and the root box
 * derived from it are kept as state, so a click on a scored book can look that book up in the tree
 * to decide how it opens. Box clicks pick a shelf view, a single-book info page or a plain
 * listing, and are reported as app events.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.BuildConfig
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.utils.AppEventsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NomadPlusLibraryPresenter(private val contentDatasource: IContentDatasource,
                                nomadPlusManager: INomadPlusManager,
                                analyticsManager: IAnalyticsManager,
                                sharedPreferencesManager: SharedPreferencesUtils,
                                bookManager: LibraryBookManager,
                                val appEventsManager: AppEventsManager):
        BaseNomadPlusNotSusbcribedPresenter<NomadPlusLibraryMvp.IView>(nomadPlusManager, analyticsManager, bookManager),
        NomadPlusLibraryMvp.IPresenter {

    /**
     * Runs once per presenter: it sends the page view and counts this visit only while the user is
     * not subscribed.
     */
    init {
        analyticsManager.sendPage(AnalyticsPage.NOMAD_PLUS_HOME)
        if (!nomadPlusManager.isUserSubscribed()){
            sharedPreferencesManager.increaseTabNomadPlusVisitedAsNotSubcribedCount()
        }
    }

    /**
     * Both fields stay null until the loading coroutine finishes, so a click on a scored book
     * before then finds nothing.
     */
    private var rootBox: LibraryBox? = null
    private var libraryBoxesList: List<LibraryBox>? = null

    override fun loadRootLibraryBoxes(deeplinkProductId: String?, displayPurchasePageIfNeeded: Boolean) {
        if (displayPurchasePageIfNeeded){
            // The store page shows only in release builds, for a non-subscribed user, and only
            // when a single product is configured or a deeplink product id was given.
            if ((nomadPlusManager.isSingleProductConfigured() || !TextUtils.isEmpty(deeplinkProductId)) && !nomadPlusManager.isUserSubscribed() && BuildConfig.BUILD_TYPE == "release") {
                view?.displayNomadPlusStorePage(deeplinkProductId)
            }
        }

        // If uiScope is null, nothing is loaded and the view is never filled.
        uiScope?.launch {

            val libraryBoxesList = withContext(Dispatchers.IO){
                contentDatasource.getLibraryRootChildren()
            }
            view?.displayLibraryBoxes(libraryBoxesList, nomadPlusManager.isUserSubscribed(), nomadPlusManager.isSingleProductConfigured())

            this@NomadPlusLibraryPresenter.libraryBoxesList = libraryBoxesList
            if (!libraryBoxesList.isNullOrEmpty()){
                // The parent of the first box is taken as the root for the whole list; an empty or
                // null list leaves rootBox unchanged.
                rootBox = libraryBoxesList[0].parentBox
            }

            // Called after rootBox is set, so the title refresh receives it.
            loadAffinitaire()
        }
    }

    private fun loadAffinitaire(){
        uiScope?.launch {
            val libraryBookList = withContext(Dispatchers.IO){
                contentDatasource.getLibraryBooksByScore()
            }

            view?.refreshAffinitaireAndLibraryTitle(libraryBookList, rootBox)
        }
    }

    override fun onItemClicked(item: LibraryItem) {
        if (item is LibraryBox){
            val libraryBox = item
            // A null type compares false, so an untyped box falls through to the other branch.
            if ("shelf".equals(libraryBox.type)){
                view?.displayLibraryBoxContentAsShelf(libraryBox)
            } else {
                // A box holding a single book skips its listing and opens that book's info page.
                val onlyBookChild = libraryBox.onlyBookChild
                if (onlyBookChild != null){
                    view?.openLibraryBookInfo(onlyBookChild)
                } else {
                    view?.displayLibraryBoxContent(libraryBox)
                }
            }

            // Every box click is tracked, whichever view was opened.
            appEventsManager.trackAppEvent(appEventsManager.createLibraryBoxClicked(libraryBox))
        } else if (item is LibraryBook){
            // Items that are neither boxes nor books are ignored.
            onLibraryBoxFromAffinitaireClicked(item)
        }
    }

    private fun onLibraryBoxFromAffinitaireClicked(libraryBook: LibraryBook) {
        // The index is rebuilt on each click; if libraryBoxesList is still null, the map stays
        // empty and the click does nothing.
        val libraryItemMapByIds = HashMap<String, LibraryItem>()
        transformLibraryToMap(libraryItemMapByIds, libraryBoxesList)

        // A book with a null id throws here.
        val itemInLibrary = libraryItemMapByIds.get(libraryBook.id!!)

        if (itemInLibrary != null){
            val bookParent = itemInLibrary.parentBox
            // Books placed in a shelf sit three levels below the shelf box
            val bookParentParentType = bookParent?.parentBox?.parentBox?.type
            if ("shelf".equals(bookParentParentType)){
                // Opens the tree's copy of the book, while the other branch opens the clicked
                // instance.
                view?.openLibraryBookFromShelf(itemInLibrary as LibraryBook)

            } else {
                view?.openLibraryBookInfo(libraryBook)
            }
            // Tracked only when the book was found in the tree.
            AnalyticsUtils.trackLibraryBookClickAffinitaire(analyticsManager, libraryBook)
        }
    }

    // Indexes every box and book of the tree by its id
    private fun transformLibraryToMap(mapResult: MutableMap<String, LibraryItem>, rootBoxes: List<LibraryItem>?){
        rootBoxes?.let {
            for(libraryItem in rootBoxes){
                if (libraryItem is LibraryBox){
                    // Boxes are indexed before their children, depth first; on a duplicate id the
                    // later item overwrites the earlier one.
                    mapResult.put(libraryItem.id!!, libraryItem)
                    transformLibraryToMap(mapResult, libraryItem.children)
                } else if (libraryItem is LibraryBook){
                    mapResult.put(libraryItem.id!!, libraryItem)
                }
            }
        }
    }

}
