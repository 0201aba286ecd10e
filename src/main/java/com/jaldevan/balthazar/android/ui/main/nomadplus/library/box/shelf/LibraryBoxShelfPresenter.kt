/*
 * Turns a library box into shelf rows for the view and records analytics. loadContent passes only
 * the child boxes on and sends the page with the box title. A click on a box opens its details and
 * logs an app event. View calls are skipped when no view is attached.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSusbcribedPresenter
import com.jaldevan.balthazar.android.utils.AppEventsManager

class LibraryBoxShelfPresenter(
    private val contentDatasource: IContentDatasource,
    nomadPlusManager: INomadPlusManager,
    analyticsManager: IAnalyticsManager,
    bookManager: LibraryBookManager,
    val appEventsManager: AppEventsManager
) : BaseNomadPlusNotSusbcribedPresenter<LibraryShelfMvp.IView>(nomadPlusManager, analyticsManager, bookManager),
    LibraryShelfMvp.IPresenter {

    override fun loadContent(libraryBox: LibraryBox?) {
        // Display children
        libraryBox?.children?.filterIsInstance<LibraryBox>()?.let { view?.displayChildrenAsShelf(it) }

        // Track screen
        libraryBox?.title?.let{analyticsManager.sendPage(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, it)}
    }

    override fun onItemClicked(item: LibraryItem) {
        // Clicks on items that are not boxes are ignored here.
        if (item is LibraryBox) {
            // Display box contents
            view?.openLibraryBoxDetails(item)
            // Track app event
            appEventsManager.trackAppEvent(appEventsManager.createLibraryBoxClicked(item))
        }
    }
}
