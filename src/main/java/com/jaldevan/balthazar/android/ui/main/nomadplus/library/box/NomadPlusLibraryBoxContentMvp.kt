/*
 * Defines the contract between the library box content screen and its presenter. The presenter
 * adds loadContent to the list-click and not-subscribed presenter roles, and the view adds the
 * callbacks the presenter uses to show a box's children and to open nested boxes, shelves or book
 * screens.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSubscribedMvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter

interface NomadPlusLibraryBoxContentMvp {
    interface IPresenter : Mvp.IPresenter<IView>, NomadPlusLibraryListMvpPresenter, BaseNomadPlusNotSubscribedMvp.IPresenter{
        /**
         * Takes a nullable box; the presenter does nothing when it is null.
         */
        fun loadContent(libraryBox: LibraryBox?)
    }

    interface IView: BaseNomadPlusNotSubscribedMvp.IView {
        fun displayLibraryBoxChildren(box: LibraryBox, children: List<LibraryItem>, isFreeLibraryBookMode: Boolean)
        fun displayLibraryBoxContentAsList(item: LibraryBox)
        fun displayLibraryBoxContentAsShelf(item: LibraryBox)
        fun openLibraryBookInfoForSubscription(item: LibraryBook)
        fun displayLibraryBookToDownload(libraryBook: LibraryBook)
    }
}
