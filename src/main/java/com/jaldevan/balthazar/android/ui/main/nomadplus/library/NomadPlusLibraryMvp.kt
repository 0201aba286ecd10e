package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Nomad plus library is where all [LibraryBox] and [LibraryBook] are located.
 *
 * A [LibraryBox] contains [LibraryBox] or [LibraryBook]
 *
 * [IView.displayLibraryBoxes] display [LibraryBox]
 * [IView.displayLibraryBoxContent] display [LibraryBox] content
 * [IView.openLibraryBookInfo] open the [LibraryBook] info
 * [IView.openLibraryBookFromShelf] open the [LibraryBook] from the shelf
 */
interface NomadPlusLibraryMvp {

    /**
     * The view side of the library screen, which shows boxes as a list or a shelf and opens books.
     */
    interface IView: BaseNomadPlusNotSubscribedMvp.IView {

        fun displayLibraryBoxes(libraryBoxList: MutableList<LibraryBox>, isAlreadySubscribed: Boolean, singleProductConfigured: Boolean)

        fun displayLibraryBoxContent(item: LibraryBox)

        fun displayLibraryBoxContentAsShelf(item: LibraryBox)

        fun openLibraryBookInfo(item: LibraryBook)

        fun openLibraryBookFromShelf(libraryBook: LibraryBook)

        /**
         * Refreshes the header pager of books by score and the library title. The root box may be
         * null, and then only the theme description can fill the title.
         */
        fun refreshAffinitaireAndLibraryTitle(libraryBoxesByScore: List<LibraryBook>, rootBox: LibraryBox?)

    }

    /**
     * The presenter also handles item clicks, so the same object can be given to list view
     * holders.
     */
    interface IPresenter: Mvp.IPresenter<IView>, NomadPlusLibraryListMvpPresenter, BaseNomadPlusNotSubscribedMvp.IPresenter {

        /**
         * The deeplink product id may be null. The flag decides whether a purchase page may be
         * shown while the root boxes load.
         */
        fun loadRootLibraryBoxes(deeplinkProductId: String?, displayPurchasePageIfNeeded: Boolean)

    }

}
