/*
 * Declares the contracts for screens shown without a subscription: the presenter handles subscribe
 * clicks, and the view shows or hides the subscribe button and opens the store page.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface BaseNomadPlusNotSubscribedMvp {
    interface IView : Mvp.IView {
        fun toggleSubscribeButton(show: Boolean)
        fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?)
    }

    interface IPresenter {
        fun onSubscribeButtonClicked(page: AnalyticsPage?, vararg pageNameParams: String?)
    }
}
