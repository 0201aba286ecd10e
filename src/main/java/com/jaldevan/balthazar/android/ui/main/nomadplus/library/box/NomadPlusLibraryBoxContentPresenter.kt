/*
 * Decides what a library box screen shows and where a tap on one of its items leads. loadContent
 * passes the box's children to the view, together with the free-book flag from bookManager, and
 * reports a page view named by the box title. onItemClicked sends shelf-type boxes to the shelf
 * screen and treats a box with a single book child as that book. Any other box opens as a nested
 * list. A book goes to the subscription info screen or the download screen depending on
 * subscription state and forceSynced. nomadPlusManager, analyticsManager and bookManager are held
 * by the base presenter.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSusbcribedPresenter
import com.jaldevan.balthazar.android.utils.AppEventsManager

class NomadPlusLibraryBoxContentPresenter(private val contentDatasource: IContentDatasource,
                                          nomadPlusManager: INomadPlusManager,
                                          analyticsManager: IAnalyticsManager,
                                          bookManager: LibraryBookManager,
                                          val appEventsManager: AppEventsManager) : BaseNomadPlusNotSusbcribedPresenter<NomadPlusLibraryBoxContentMvp.IView>(nomadPlusManager, analyticsManager, bookManager), NomadPlusLibraryBoxContentMvp.IPresenter {
    /**
     * If safeChildren is null, nothing is displayed, but the page view is still sent when a title
     * exists.
     */
    override fun loadContent(libraryBox: LibraryBox?) {
        libraryBox?.safeChildren?.let {
            view?.displayLibraryBoxChildren(libraryBox, it, bookManager.needFreeLibraryBook())
        }
        libraryBox?.title?.let {
            analyticsManager.sendPage(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, it)
        }
    }

    override fun onItemClicked(item: LibraryItem) {
        if (item is LibraryBox) {
            // Literal comparison on the left is null-safe; a null or any other type takes the else
            // branch.
            if ("shelf" == item.type) {
                view?.displayLibraryBoxContentAsShelf(item)
            } else {
                item.onlyBookChild?.let {
                    // Example: not subscribed gives the info screen; subscribed with forceSynced
                    // true also gives the info screen; subscribed with forceSynced false gives the
                    // download screen.
                    if (nomadPlusManager.isUserSubscribed().not() || it.forceSynced) {
                        view?.openLibraryBookInfoForSubscription(it)
                    } else if (nomadPlusManager.isUserSubscribed() && it.forceSynced.not()) {
                        view?.displayLibraryBookToDownload(it)
                    }
                    // Makes the let block return a non-null value, so the ?: run branch runs only
                    // when onlyBookChild is null.
                    Unit
                } ?: run {
                    view?.displayLibraryBoxContentAsList(item)
                }
            }
            // Tracked for every box click, after whichever navigation ran. Book clicks below send
            // no app event.
            appEventsManager.trackAppEvent(appEventsManager.createLibraryBoxClicked(item))
        } else if (item is LibraryBook) {
            // Same subscription and forceSynced rule as for a box with a single book child.
            if (nomadPlusManager.isUserSubscribed().not() || item.forceSynced) {
                view?.openLibraryBookInfoForSubscription(item)
            } else if (nomadPlusManager.isUserSubscribed() && item.forceSynced.not()) {
                view?.displayLibraryBookToDownload(item)
            }
        }
    }
}
