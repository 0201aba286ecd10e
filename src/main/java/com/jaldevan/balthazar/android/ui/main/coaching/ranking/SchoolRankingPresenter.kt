/*
 * Drives the school ranking screen: loading first uploads any pending coaching day stats, then
 * fetches the ranking from the network, falling back to the ranking kept by the stats manager when
 * that request fails. A received ranking is remembered for the share action, cut down to a short
 * window around the user's and the school's positions, and handed to the view with avatar media
 * looked up for the shown users. Button handlers only record analytics actions, apart from the
 * invite button, which may also open a share dialog. The steps are chained through network
 * callbacks, and the loader is turned off by the ranking paths.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.math.max
import kotlin.math.min

class SchoolRankingPresenter(private val analyticsManager: IAnalyticsManager,
                             private val networkManager: NetworkManager,
                             private val statsManager: IStatsManager,
                             private val contentDatasource: IContentDatasource,
                             private val staticContentManager: IStaticContentManager,
                             private val dynamicContentManager: IDynamicContentManager)
    : BaseCoroutinePresenter<SchoolRankingMvp.IView>(), SchoolRankingMvp.IPresenter {

    /**
     * Last ranking given to onRankingReady, possibly null; onInviteButtonClicked reads its
     * engagement label.
     */
    private var rankingInfo: ApiRanking? = null
    /**
     * Pending stat posts still awaiting a successful reply; set before the posts start and
     * decremented only in their success callbacks.
     */
    private var toProcessCount = 0

    override fun loadSchoolsRanking() {
        view?.showLoading(true)
        sendCoachingStats()
    }

    private fun doLoadRanking(){
        networkManager.getRanking(object: NetworkCallback<ApiRanking>{
            override fun onSuccess(response: ApiRanking?) {
                // The view is filled before the loader is hidden, and the response is then stored
                // through the static content manager even when it is null.
                onRankingReady(response)
                view?.showLoading(false)
                staticContentManager.storeRanking(response)
            }

            override fun onError(error: Error?) {
                // Fall back to the locally stored ranking
                uiScope?.launch {
                    // The stored ranking is read off the main thread; if it is null the view is
                    // left as is and only the loader is hidden.
                    withContext(Dispatchers.IO){ statsManager.getRanking() }?.let { ranking ->
                        onRankingReady(ranking)
                    }
                    view?.showLoading(false)
                }
            }
        })
    }

    private fun sendCoachingStats(){
        statsManager.saveMainLibraryBookDayStats()
        val statsToSynchronize = dynamicContentManager.getCoachingStatsToSynchronizeList().toMutableList()
        if(statsToSynchronize.isNotEmpty()){
            // Each success removes its stat, so the ranking loads here only after every post
            // succeeded; each failed post instead starts a ranking load at once, giving one load
            // per failure.
            toProcessCount = statsToSynchronize.size
            statsToSynchronize.forEach { dayStat ->
                networkManager.postCoachingStats(dayStat, object: NetworkCallback<Void>{
                    override fun onSuccess(response: Void?) {
                        dynamicContentManager.removeCoachingStatsToSynchronize(dayStat)
                        if(--toProcessCount == 0){
                            doLoadRanking()
                        }
                    }

                    override fun onError(error: Error?) {
                        Timber.e("Could not send pending coaching stats ! Go to next synchro steps...")
                        doLoadRanking()
                    }
                })
            }
        }else{
            doLoadRanking()
        }
    }

    override fun onInviteButtonClicked() {
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.RANKING_SHARE)
        // The dialog opens only when an engagement label exists and TextUtils does not judge it
        // empty.
        if(!TextUtils.isEmpty(rankingInfo?.labels?.engagement)){
            view?.displayShareDialog(rankingInfo?.labels?.engagement!!)
        }
    }

    override fun onSnapchatSharingButtonClicked() {
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.SNAP_RANKING)
    }

    override fun onMoreSchoolsRankingClicked() {
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.RANKING_VIEW_MORE_STATE_RANKING)
    }

    override fun onMoreUserRankingClicked() {
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.RANKING_VIEW_MORE_USER_RANKING)
    }

    internal fun onRankingReady(response: ApiRanking?) {
        this.rankingInfo = response

        if(response?.studiedMinutes?.topUsers?.isNotEmpty() == true){
            // Entries are numbered by their position in the full list before the window is cut, so
            // each kept entry still carries its overall place.
            var rankingToDisplay = response.studiedMinutes?.topUsers!!.filterNotNull()
            rankingToDisplay.forEachIndexed { index, apiUserRanking -> apiUserRanking.index = index }
            // rank is one-based: rank 4 gives startIndex 3 and a window of entries 2 to 4, while a
            // missing rank gives -2, for which subList returns an empty list.
            val startIndex = (response.studiedMinutes?.rank ?: -1) - 1
            rankingToDisplay = subList(rankingToDisplay, startIndex)

            // Each distinct avatar id is looked up once; ids with no media are left out of the
            // map.
            val avatarObjectMap = rankingToDisplay.mapNotNull { rankItem -> rankItem.avatarId }.toSet().mapNotNull { avatarKey ->
                contentDatasource.getMedia(avatarKey)?.let { avatarKey to it }
            }.toMap()
            view?.displayUsersRanking(response.labels?.resumeContent, response.schoolInstitutName,
                    startIndex, response.total, response.labels.rank, rankingToDisplay, avatarObjectMap, response.studiedMinutes?.rankIndicator)
        }

        if(response?.numberStudents?.topState?.isNotEmpty() == true){
            // Zero-based position of the user's school, matched by id ignoring case; -1 when
            // absent, which makes subList keep only the first entry.
            val rankIndex = response.numberStudents?.topState!!.indexOfFirst { it.id.equals(response.schoolInstitutId, true)}
            var rankingToDisplay = response.numberStudents?.topState!!.filterNotNull()
            val nbOfSchoolsInRankingArray = rankingToDisplay.size
            rankingToDisplay.forEachIndexed { index, apiSchoolRanking -> apiSchoolRanking.index = index }
            rankingToDisplay = subList(rankingToDisplay, rankIndex)
            view?.displaySchoolsRanking(response.labels?.rankNextContent, rankingToDisplay,
                    rankIndex, response.labels?.rankStateContent, response.numberStudents?.total ?: nbOfSchoolsInRankingArray,
                    response.labels?.rankNumberStudents, response.numberStudents?.rankIndicator)
        }else{
            // An empty or missing state list hides the school section, whereas an empty user list
            // leaves the user section untouched.
            view?.hideSchoolsRanking()
        }
    }

    // Returns the entries surrounding the given rank, shifting the window at both ends of the list
    private fun <T> subList(list: List<T>, rank: Int) : List<T>{
        // With 10 entries: rank 0 gives end 2, widened to 3, so entries 0 to 2; rank 5 gives
        // entries 4 to 6; rank 9 gives end 10, equal to the size, so start drops from 8 to 7 and
        // entries 7 to 9 are kept. Lists shorter than 3 are never widened.
        var startIndex = max(0, rank - 1)
        var endIndex = min(rank + 2, list.size)
        if(list.size >= 3){
            if(rank == 0){
                endIndex += 1
            }
            if(endIndex == list.size){
                startIndex -= 1
            }
        }
        // The clamps keep both bounds inside the list; for rank 0 in a 3-entry list startIndex
        // reaches -1 and is raised back to 0.
        return list.subList(max(0, startIndex), min(endIndex, list.size))
    }
}
