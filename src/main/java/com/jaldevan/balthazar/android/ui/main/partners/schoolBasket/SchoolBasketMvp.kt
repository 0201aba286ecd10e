package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import android.util.SparseArray
import android.view.View
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureItemPresenter

/**
 * Contract of the school basket: the member picks several schools at once and asks all of them to
 * get in touch.
 */
interface SchoolBasketMvp {

    /**
     * Screen side of the basket. The presenter drives it; the view only shows what it is told.
     */
    interface IView : Mvp.IView {

        fun displayList(items: List<Any>)

        /**
         * Toggles the sponsor's selection, with the sponsor id the lead goes to.
         */
        fun setSponsorSelected(position: Int, item: SponsorWithMedias?, sponsorId: SponsorId?)

        /**
         * The sponsor has several sponsor ids: the member picks one.
         */
        fun showSponsorIdsOptions(item: SponsorWithMedias, position: Int, viewClicked: View?)

        /**
         * Shown before any contact request goes out. The answer comes back through
         * onSchoolContactAccepted or onConfirmSchoolContactCanceled.
         */
        fun showConfirmContactDialog()

        fun showProgressSchoolContactAcceptance()

        fun onSponsorSelectionSent()

        fun closeScreen()
    }

    interface IPresenter : Mvp.IPresenter<IView>, MyFutureItemPresenter {

        fun loadData()

        /**
         * Both selections are nullable, so the presenter must handle a missing selection as well
         * as an empty one.
         */
        fun onSelectionValidated(selectedSponsorIds: Map<String, SponsorId>?, selectedSponsors: SparseArray<SponsorWithMedias>?)

        fun onConfirmSchoolContactButtonClicked()

        fun onSchoolContactAccepted()

        fun onConfirmSchoolContactCanceled()

        fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int)

        fun onCloseClicked()

        fun releaseSubscription()
    }
}
