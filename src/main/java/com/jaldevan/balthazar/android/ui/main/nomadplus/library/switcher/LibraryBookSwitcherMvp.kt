/*
 * Contract for the book switcher: the presenter loads data and handles clicks, possibly with a
 * null book for the main content entry, and the view shows or clears the list.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface LibraryBookSwitcherMvp {
    interface IView : Mvp.IView {
        fun displayLibraryBooksList(currentBook: LibraryBook?, otherBooks: List<LibraryBook>, mainContentBook: LibraryBook?,
                labelForMainBook: String)
        fun hideLibraryBooksList()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData()
        fun onLibraryBookClicked(book: LibraryBook?)
    }
}
