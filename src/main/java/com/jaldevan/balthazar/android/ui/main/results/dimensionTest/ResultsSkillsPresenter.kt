/*
 * Loads the dimension results of a post for the skills screen. Any post content is shown to the
 * view straight away. Then, on uiScope, the presenter totals points per Dimension on the IO
 * dispatcher and passes the non-empty map, ordered highest total first, to the view.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.quiz.Dimension
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResultsSkillsPresenter(private val contentDatasource: IContentDatasource, private val analyticsManager: IAnalyticsManager) : BaseDimensionResultsPresenter<ResultsSkillsMvp.IView>(), ResultsSkillsMvp.IPresenter {

    override fun loadResultsForPost(post: Post?) {
        // The content is shown before the null check, so a post that has content reaches the view
        // even though the results load happens later.
        if (post?.content() != null) {
            view?.displayPostContent(post.content()!!)
        }

        if (post == null) {
            return
        }

        uiScope.launch {
            view?.displayProgress()
            // The totals are computed on the IO dispatcher so that the content datasource is not
            // read on uiScope's thread. The view calls after this run back on uiScope.
            val dimensionsResultMap: Map<Dimension, Float> = withContext(Dispatchers.IO) {
                doLoadResults(post)
            }
            // An empty map skips displayResults, so the view is left with only the displayProgress
            // call.
            if (dimensionsResultMap.isNotEmpty()) {
                view?.displayResults(dimensionsResultMap)
            }
        }
    }

    /**
     * Only buildDimensionsCountMapForPost can fill the two fresh maps. The result is sorted by
     * value and then reversed, and toMap keeps that order. For example, {A=2.0, B=5.0} becomes B
     * then A.
     */
    private fun doLoadResults(post: Post): Map<Dimension, Float> {
        val dimensionsUsageCount: MutableMap<String, Int> = HashMap()
        val dimensionsTotalPoints: MutableMap<Dimension, Float> = HashMap()

        buildDimensionsCountMapForPost(post, contentDatasource, dimensionsUsageCount, dimensionsTotalPoints)

        // Highest total points first
        return dimensionsTotalPoints.toList()
                .sortedBy { (_, value) -> value }
                .reversed()
                .toMap()
    }
}
