/*
 * Fetches the ranking off the main thread and turns it into one of two display calls on the view.
 * loadData runs the stats request on the IO dispatcher inside uiScope. onRankingReady then takes
 * the users path when asked and user data exists, and otherwise falls back to the schools path.
 * The users path also looks up avatar media through the content datasource.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SchoolsFullRankingPresenter(
    private val analyticsManager: IAnalyticsManager,
    private val statsManager: IStatsManager,
    private val contentDatasource: IContentDatasource
) : BaseCoroutinePresenter<SchoolsFullRankingMvp.IView>(), SchoolsFullRankingMvp.IPresenter {

    private var rankingInfo: ApiRanking? = null

    override fun loadData(forUserRanking: Boolean) {
        // If uiScope is null the call does nothing, and a null ranking result is dropped, leaving
        // the view unchanged.
        uiScope?.launch {
            val result = withContext(Dispatchers.IO) { statsManager.getRanking() }
            result?.let {
                onRankingReady(result, forUserRanking)
            }
        }
    }

    private fun onRankingReady(response: ApiRanking?, forUserRanking: Boolean) {
        rankingInfo = response
        // If studiedMinutes is null or its topUsers is empty, control falls through to the schools
        // ranking below, even in users mode.
        if (forUserRanking) {
            response?.studiedMinutes?.let { userRanking ->
                if (!userRanking.topUsers.isNullOrEmpty()) {
                    // Converts the 1-based rank to a 0-based index; a missing rank gives -2. For
                    // example, rank 3 becomes 2.
                    val newUserPosition = (userRanking.rank ?: -1) - 1
                    // A set removes duplicate avatar ids, and ids with no media found are left out
                    // of the map.
                    val avatarsMediaIds = userRanking.topUsers?.mapNotNull { it.avatarId }?.toSet() ?: emptySet()
                    val avatarsMedias = avatarsMediaIds.mapNotNull { avatarId ->
                        contentDatasource.getMedia(avatarId)?.let { avatarId to it }
                    }.toMap()
                    view.displayUsersRanking(
                        response.labels?.resumeContent,
                        newUserPosition,
                        userRanking.topUsers!!,
                        avatarsMedias
                    )
                    return
                }
            }
        }
        // Nothing is shown if numberStudents, topState or the list is missing or empty.
        response?.numberStudents?.let { schoolsRanking ->
            schoolsRanking.topState?.let { schools ->
                if (schools.isNotEmpty()) {
                    val userInSchoolPositionInTop10 =
                        schools.indexOfFirst { it.id.equals(response.schoolInstitutId, true) }
                    view?.displaySchoolsRanking(
                        schools.filterNotNull(),
                        userInSchoolPositionInTop10,
                        response.labels?.rankStateContent
                    )
                }
            }
        }
    }
}
