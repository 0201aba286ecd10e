/*
 * Declares the contract between the ranking fragment and its presenter. The presenter side has one
 * load call that takes the mode flag, and the view side has one display method for each mode; the
 * two classes talk only through these interfaces.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiSchoolRanking
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiUserRanking
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface SchoolsFullRankingMvp {

    interface IView : Mvp.IView {
        fun displaySchoolsRanking(
            schools: List<ApiSchoolRanking>,
            userSchoolPosition: Int,
            cardRankingStateHTML: String?
        )

        fun displayUsersRanking(
            cardTitleHTML: String?,
            rankInSchool: Int,
            topUsersOfSchool: List<ApiUserRanking>,
            avatarsMediasMap: Map<String, MediaWithFile>?
        )
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData(forUserRanking: Boolean)
    }
}
