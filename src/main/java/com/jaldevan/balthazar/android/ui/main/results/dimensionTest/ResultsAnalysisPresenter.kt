/*
 * Chooses which analysis messages of a post to show from the user's score per dimension, and pairs
 * each chosen message with its media. The view gets the post content at once, then progress. The
 * list follows after scoring and media lookup finish on the IO dispatcher. Posts of type
 * RESULTS_ANALYSIS_MAX keep messages tied to the top-scoring dimension; other posts keep messages
 * whose every criterion range holds the score.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestAnalysisCriteria
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.quiz.Dimension

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResultsAnalysisPresenter(private val contentDatasource: IContentDatasource,
                               private val analyticsManager: IAnalyticsManager) :
                BaseDimensionResultsPresenter<ResultsAnalysisMvp.IView>(),
                ResultsAnalysisMvp.IPresenter {


    override fun loadResultsForPost(post: Post?) {

        // A null post ends the call with no view update, so the loader is never shown.
        if (post == null) {
            return
        }

        view?.displayPostContent(post.content())

        uiScope.launch {
            view?.displayProgress()
            val analysisMessageList = withContext(Dispatchers.IO){
                                        doLoadResults(post)
                                      }
            view?.displayResults(analysisMessageList)
        }

    }

    internal fun doLoadResults(post: Post) : List<Pair<ApiTestAnalysisMessage, MediaWithFile?>>{

        // Both maps start empty. Only what buildDimensionsCountMapForPost puts in them reaches
        // toScoreRawByDimension.
        val mapCountByDimension = HashMap<String, Int>()
        val mapScoreByDimension = HashMap<Dimension, Float>()
        buildDimensionsCountMapForPost(post, contentDatasource, mapCountByDimension, mapScoreByDimension)
        val mapRawScoreByDimension = toScoreRawByDimension(mapScoreByDimension, mapCountByDimension)

        //Filter matching messages
        val matchingMessagesList = (if  (ContentType.RESULTS_ANALYSIS_MAX == post.contentType()) {
                                         // Either filter keeps the post's message order. take then
                                         // keeps at most maxAnalysisMessagesDisplay of them: for
                                         // example, 5 matches with a limit of 3 leaves the first
                                         // 3.
                                         filterMessagesAnalysisMax(post, mapRawScoreByDimension)
                                    } else {
                                         filterMessageAnalysis(post, mapRawScoreByDimension)
                                    }).take(post.maxAnalysisMessagesDisplay)

        //Load media
        return matchingMessagesList.map { message -> Pair(message, contentDatasource.getMedia(message.icon)) }

    }

    private fun filterMessageAnalysis(post: Post, mapScoreByDimension: HashMap<Dimension, Int>):List<ApiTestAnalysisMessage> {
            return post.testAnalysisMessages.filter { analysisMessage ->
                processAnalysisMessage(analysisMessage, mapScoreByDimension)

            }
    }


    /**
     * A message passes only if it has at least one criterion and every criterion matches. For
     * example, criteria A 3..5 and B 0..2 with scores A=4 and B=3 fail on B.
     */
    private fun processAnalysisMessage(analysisMessage:ApiTestAnalysisMessage, mapScoreByDimension:Map<Dimension, Int>): Boolean {

        //Check that user has all criteria
        analysisMessage.criteria?.forEach { criteria ->

            if (!isMatchingCriteria(mapScoreByDimension, criteria) ) {
                return false
            }
        }

        return !analysisMessage.criteria.isNullOrEmpty()

    }

    private fun isMatchingCriteria(mapScoreByDimension: Map<Dimension, Int>, criteria: ApiTestAnalysisCriteria) : Boolean {

        // The dimension is looked up by id among the map keys, and a dimension with no score
        // returns false. Both bounds are inclusive: with 2..4, a score of 4 matches and 5 does
        // not.
        val score = mapScoreByDimension.keys.firstOrNull { it.id == criteria.dimension }?.let { dim -> mapScoreByDimension[dim] } ?: return false
        return score in criteria.min..criteria.max

    }

    private fun filterMessagesAnalysisMax(post: Post, mapScoreByDimension: Map<Dimension, Int>) : List<ApiTestAnalysisMessage> {
        // On tied top scores, maxByOrNull keeps the first entry in the map's iteration order. An
        // empty map gives null, and so an empty list.
        val matchingEntry = mapScoreByDimension.maxByOrNull { it.value }
        return if (matchingEntry != null && post.testAnalysisMessages != null) {
            post.testAnalysisMessages.filter { message -> message.criteria?.let { isMessageMatchingMaxDimension(matchingEntry.key.id, it) } ?: false }
        } else {
            emptyList()
        }
    }

    /**
     * Only the first criterion's dimension is compared and its min and max are ignored, so any
     * message whose first criterion names the top dimension passes. An empty list never matches.
     */
    private fun isMessageMatchingMaxDimension(dimensionId:String, criteriaList:List<ApiTestAnalysisCriteria>) : Boolean {

        if (criteriaList.isNotEmpty()) {
            return criteriaList[0].dimension == dimensionId
        }

        return false

    }



}
