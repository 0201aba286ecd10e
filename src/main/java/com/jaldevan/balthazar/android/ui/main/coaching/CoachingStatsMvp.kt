/*
 * Contract between the coaching statistics presenter and its view: the presenter loads coaching
 * stats, readiness stats and an autopromo ad and handles the screen's clicks, while the view gets
 * each result through a display or callback method. displayBarCharts receives CoachingStatsResult
 * values, the same type CoachingChartPagerFragment draws one at a time, and the view also handles
 * sponsor form redirects through ISponsorFormRedirectView.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.core.util.Pair
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats
import com.jaldevan.balthazar.android.ui.ads.ISponsorFormRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface CoachingStatsMvp {
    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadCoachingStats()
        fun loadReadyStats(reloadPercentReady: Boolean)
        fun loadAutopromoAd()
        fun onAutopromoAdClicked()
        fun onMoreStatsClicked()
        fun onRevisionsClicked()
        fun onChartSelected(position: Int)
        fun releaseSubscription()
    }

    interface IView: Mvp.IView, ISponsorFormRedirectView {
        fun jumpToCourseTab()
        fun openRankingPage()

        fun displayBarCharts(result: List<CoachingStatsResult>)
        fun displayPercentWeekGoal(percentGoalReachedForWeek: Float, thisWeekStudyTime: Int,
                                   goalForWeek: Int, objectiveLabel: String)
        fun displayRecentStats(days: List<CoachingDayStats>, statsManager: IStatsManager,
                               currentObjectiveMinutesPerDay: Int)
        fun displayAutopromoAd(autopromoAd: NativeCustomTemplateAd)
        fun displayUserRankingInSchool(userRankingInSchool: Pair<Int, String>?)
        fun onDaysStudiedRetrieved(result: Pair<Int, Int>?)
        fun displayStats(percentReadyRounded: Int, totalInMinutes: Int, readyLabel: String)
    }
}
