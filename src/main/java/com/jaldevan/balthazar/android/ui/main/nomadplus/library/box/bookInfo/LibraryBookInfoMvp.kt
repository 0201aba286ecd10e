/*
 * Defines the contract between the library book info screen and its presenter. The presenter's
 * loadData shows one of three info layouts: subscribe, open a force-synced book, or download.
 * During a download it drives the synchronization dialog and its progress, then reports a switch,
 * an error or the close needed after a free book is selected.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSubscribedMvp

interface LibraryBookInfoMvp {

    interface IView : BaseNomadPlusNotSubscribedMvp.IView {
        /**
         * showDemoButton receives the presenter's isLibraryBookDemoEnabled flag unchanged.
         */
        fun showInfoSubscribe(libraryBook: LibraryBook, showDemoButton: Boolean, libraryBookDemoAlreadyDownloaded: Boolean)
        fun showInfoOpenForceSynced(libraryBook: LibraryBook)
        fun showInfoToDownload(libraryBook: LibraryBook, isAlreadyDownloaded: Boolean)
        fun toggleSynchronizationDialog(show: Boolean)
        fun setSynchronizationDialogProgress(progressPercentage: Int)
        fun onLibraryBookSwitched()
        fun displaySynchroError(error: Error?)
        fun closeAfterFreeLibraryBookSelected()

        fun openLibraryBookForceSyncHome(libraryBook: LibraryBook)
    }

    interface IPresenter : Mvp.IPresenter<IView>, BaseNomadPlusNotSubscribedMvp.IPresenter {
        fun loadData(libraryBook: LibraryBook, isLibraryBookDemoEnabled: Boolean)
        fun onDownloadClicked()
        fun retryLastBookSynchro()
        fun onOpenForceSyncedBookClicked()
        fun onDiscoverNomadPlusButtonClicked()
    }

}
