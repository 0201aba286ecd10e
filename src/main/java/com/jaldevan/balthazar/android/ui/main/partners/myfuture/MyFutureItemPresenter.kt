package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.view.View
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias

/**
 * What the my-future list items report: a click on a box or on a sponsor. Served by the my-future
 * and the school basket presenters.
 */
interface MyFutureItemPresenter {

    /**
     * Called on a tap on a box.
     */
    fun onMyFutureBoxClicked(box: MyFutureBox)

    /**
     * The item and the tapped view may be null; the view anchors the school basket's popup.
     */
    fun onSponsorClicked(item: SponsorWithMedias?, position: Int, viewClicked: View?)
}
