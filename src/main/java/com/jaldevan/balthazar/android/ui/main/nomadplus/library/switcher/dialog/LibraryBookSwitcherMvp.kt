/*
 * Defines the contract between the library book switcher dialog and its presenter: the presenter
 * loads books and handles clicks, and the view shows the list and later receives the sizes.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.dialog

import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface LibraryBookSwitcherMvp {

    interface IView : Mvp.IView {

        fun displayLibraryBooksList (currentBook: LibraryBook?,
                                     otherBooks: List<LibraryBook>,
                                     mainContentBook : LibraryBook?,
                                     labelForMonAnneeBook : String,
                                     lastAssociatedLibraryBookId: String?,
                                     menuLibraryName: String?)
        /**
         * Keys are book ids and values are megabytes; this call comes after the list is displayed.
         */
        fun refreshLibraryBookSize(mapBookSize: Map<String, Double>)
    }

    interface IPresenter : Mvp.IPresenter<IView> {

        fun loadData()
        fun onLibraryBookClicked (book: LibraryBook?)
        fun onLibraryBookDeleteClicked (book: LibraryBook?)
    }

}
