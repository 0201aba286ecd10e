package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract of the "my future" orientation boxes: the root boxes, then a box's page with its boxes
 * and their schools.
 */
interface MyFutureMvp {

    interface IView : Mvp.IView {

        /**
         * Boxes and, under the boxes that hold them, their sponsors.
         */
        fun displayList(items: List<Any>)

        fun displayProgressBar()

        fun hideProgressBar()

        /**
         * The message may be null.
         */
        fun displayEmptyBoxMessage(message: String?)

        fun openMyFutureBoxPage(box: MyFutureBox)

        fun openLibraryBookHomePage(libraryBook: LibraryBook)

        fun launchSponsorInfoPage(sponsor: SponsorWithMedias, position: Int)
    }

    /**
     * Also receives box and sponsor clicks from the list items.
     */
    interface IPresenter : Mvp.IPresenter<IView>, MyFutureItemPresenter {

        fun loadRootBox()

        fun loadDataForBox(myFutureBox: MyFutureBox)

        /**
         * Receives the completely visible adapter positions, which may be -1.
         */
        fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int)

        /**
         * Called when the view is destroyed to stop any load still running.
         */
        fun releaseSubscription()
    }
}
