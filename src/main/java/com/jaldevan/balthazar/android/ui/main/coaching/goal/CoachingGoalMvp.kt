/*
 * Defines the contract for the coaching goal sheet. The presenter loads objectives and saves a
 * chosen position, and the view shows the options, progress and errors, then closes itself.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.goal

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.stats.CoachingObjective
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface CoachingGoalMvp {

    interface IView: Mvp.IView {
        fun setCoachingObjectivesOptions(objectives: List<CoachingObjective>, userCoachingObjective: CoachingObjective?)
        fun showProgress()
        fun hideProgress()
        fun displayError(error: Error)
        fun closeSheet()
    }

    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadData()
        /**
         * position indexes the presenter's objective list, and the presenter ignores negative
         * values.
         */
        fun saveSelection(position: Int)
    }
}
