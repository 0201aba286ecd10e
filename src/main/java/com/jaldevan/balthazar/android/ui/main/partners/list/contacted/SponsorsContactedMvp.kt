/*
 * Contract between the contacted-sponsors screen and its presenter. The view adds four display
 * states on top of the generic and sponsor-grid views. The presenter adds loading and releasing
 * the subscription on top of category loading and the sponsor-grid click handling.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.partners.list.SponsorGridMvp

interface SponsorsContactedMvp {

    interface IView: Mvp.IView, SponsorGridMvp.IView {
        // region - Content

        fun displayContentList()
        fun displayProgressBar()
        fun displayEmptyList()
        fun displayContent(sponsorsItems: List<SponsorContactedItem>)

        // endregion
    }


    interface IPresenter: GetCategoryMvp.IPresenter<IView>, SponsorGridMvp.IPresenter {

        // region - Sponsors

        fun loadSponsors()
        fun releaseSubscription()

        // endregion
    }
}
