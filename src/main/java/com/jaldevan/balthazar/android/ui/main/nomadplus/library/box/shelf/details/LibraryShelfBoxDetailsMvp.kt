/*
 * Contract between the box details screen and its presenter. The view hands over the box, the book
 * choices and retry requests. The presenter answers with one of the two display methods, drives
 * the synchronization dialog and closes the screen after a free book. Both sides also extend the
 * not-subscribed base contracts.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.details

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSubscribedMvp

interface LibraryShelfBoxDetailsMvp {


    interface IPresenter : Mvp.IPresenter<IView>, BaseNomadPlusNotSubscribedMvp.IPresenter {

        /**
         * Takes a nullable box, because the view passes its own nullable field.
         */
        fun loadContent(libraryBox: LibraryBox?)
        fun onLibraryBookSelected(selected: LibraryBook)
        /**
         * Called from the error dialog's Retry button.
         */
        fun retryLastBookSynchro()

    }

    interface IView : BaseNomadPlusNotSubscribedMvp.IView {

        /**
         * The ids list marks books already available, which decides between open and add labels.
         */
        fun displayBoxAsSubscribed(libraryBox: LibraryBox, libraryBookIdsAvailable: List<String>)
        fun displayBoxAsNotSubscribed(libraryBox: LibraryBox)

        fun setSynchronizationDialogProgress(progressPercentage: Int)
        fun toggleSynchronizationDialog(show: Boolean)
        fun displaySynchroError(error: Error?)
        /**
         * Called after a free book is selected, to leave the screen for home.
         */
        fun closeAfterFreeLibraryBookSelected()

    }
}
