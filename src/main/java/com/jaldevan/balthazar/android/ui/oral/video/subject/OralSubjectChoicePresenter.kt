/*
 * Picks a random subject string from the array that matches the checked radio option and hands it
 * to the attached view, if any.
 */
package com.jaldevan.balthazar.android.ui.oral.video.subject

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class
OralSubjectChoicePresenter(private val analyticsManager: IAnalyticsManager) : BasePresenter<OralSubjectChoiceMvp.IView>(), OralSubjectChoiceMvp.IPresenter {

    override fun onSubjectGroupSelected(checkedId: Int, subjects0List: Array<String>, subject1List: Array<String>, subject2List: Array<String>) {
        val rnd = java.util.Random()
        var sujetList = subjects0List
        // option_2 selects subject1List, option_3 selects subject2List, and any other id keeps
        // subjects0List.
        when (checkedId) {
            R.id.option_2 -> {
                sujetList = subject1List
            }
            R.id.option_3 -> {
                sujetList = subject2List
            }
        }
        // An empty chosen array makes nextInt throw IllegalArgumentException; with three items the
        // index is 0, 1 or 2.
        val index = rnd.nextInt(sujetList.size)
        view?.displaySubject(sujetList[index])
    }
}
