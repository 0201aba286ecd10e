/*
 * Declares the view and presenter contracts for a library shelf screen. The presenter loads a
 * box's content through `loadContent`. The view then shows the child boxes as a shelf or opens one
 * box's details.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSubscribedMvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter

interface LibraryShelfMvp {

    interface IView: BaseNomadPlusNotSubscribedMvp.IView {
        fun displayChildrenAsShelf(childrenBoxes: List<LibraryBox>)
        fun openLibraryBoxDetails(libraryBox: LibraryBox)
    }


    interface IPresenter: Mvp.IPresenter<IView>, NomadPlusLibraryListMvpPresenter, BaseNomadPlusNotSubscribedMvp.IPresenter {
        fun loadContent(libraryBox: LibraryBox?)
    }

}
