/*
 * Declares the contracts for the school ranking screen. The presenter loads rankings and handles
 * the more-schools, more-users, invite and Snapchat sharing buttons. The view shows or hides the
 * schools ranking, shows the user ranking, toggles loading and opens a share dialog.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiSchoolRanking
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiUserRanking
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface SchoolRankingMvp {

    interface IView : Mvp.IView {

        fun hideSchoolsRanking()

        fun displaySchoolsRanking(cardInviteHTML: String?, schools: List<ApiSchoolRanking>, userSchoolPosition: Int, cardRankingStateHTML: String?, schoolsCount: Int, rankLabel: String?, rankIndicator: String?)

        /**
         * topUsersOfSchool, rankInSchool and avatarsMediasMap have the same types as the arguments
         * that RankingUsersAdapter.setItemList takes.
         */
        fun displayUsersRanking(cardTitleHTML: String?, schoolInstitutName: String?, rankInSchool: Int, totalUsersInSchool: Int, rankLabel: String?, topUsersOfSchool: List<ApiUserRanking>, avatarsMediasMap: Map<String, MediaWithFile>?, rankIndicator: String?)

        fun showLoading(show: Boolean)

        fun displayShareDialog(engagementText: String)
    }

    interface IPresenter : Mvp.IPresenter<IView> {

        fun loadSchoolsRanking()

        fun onMoreSchoolsRankingClicked()

        fun onMoreUserRankingClicked()

        fun onInviteButtonClicked()

        fun onSnapchatSharingButtonClicked()
    }
}
