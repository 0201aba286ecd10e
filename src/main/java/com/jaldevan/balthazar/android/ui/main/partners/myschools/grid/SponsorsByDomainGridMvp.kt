/*
 * Defines the contract between the grid fragment and its presenter, adding to the generic Mvp and
 * sponsor grid contracts. The view takes lists and loading state, and the presenter takes load
 * requests, the visible range and a release call at teardown.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myschools.grid

import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.partners.list.SponsorGridMvp

@Deprecated("Use MyFutureFragment")
interface SponsorsByDomainGridMvp {

    interface IView : Mvp.IView, SponsorGridMvp.IView {
        fun displayList(itemList: ArrayList<Any>)

        fun toggleProgressBar(show: Boolean)
    }


    interface IPresenter : Mvp.IPresenter<IView>, SponsorGridMvp.IPresenter {
        fun loadAllSponsors()

        fun loadDataForBox(myFutureBox: MyFutureBox)

        fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int)

        fun releaseSubscription()
    }
}
