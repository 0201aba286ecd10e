/*
 * Computes and shows dimension-test results for a post: raw per-dimension scores from the base
 * presenter's helpers become a percentage score per sphere, and the spheres are split into best,
 * middle and worst groups for the view. loadResultsForPost shows the post content, runs
 * doLoadResults on the IO dispatcher, then hands the three maps and the name-sorted dimension
 * scores to the view from uiScope. Spheres where any term has a sign use the orientation
 * algorithm, and the rest use the A/B threshold algorithm. mapDimensionSorted is written inside
 * doLoadResults and read only after it returns.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestsSphere
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.quiz.Dimension
import com.jaldevan.balthazar.android.core.utils.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ResultsDomainsPresenter(contentDatasource: IContentDatasource) :
    BaseDimensionResultsPresenter<ResultsDomainsMvp.IView>(), ResultsDomainsMvp.IPresenter {

    private val contentDatasource = contentDatasource
    /**
     * Raw dimension scores ordered by dimension name. doLoadResults fills it on the IO thread. It
     * is null until the first run, and it keeps the previous value if a run throws before
     * assigning it.
     */
    private var mapDimensionSorted: List<MutableMap.MutableEntry<Dimension, Int>>? = null

    override fun loadResultsForPost(post: Post?) {
        post?.let {
            view?.displayPostContent(it.content())
            // Only the computation moves to Dispatchers.IO. The progress display and the results
            // are posted from uiScope.
            uiScope.launch {
                view?.displayProgress()
                val data = withContext(Dispatchers.IO) {
                    doLoadResults(it)
                }
                // update UI
                view?.displayResults(data.first, data.second, data.third, mapDimensionSorted)
            }
        }
    }

    /**
     * Returns (top, middle, flop) maps from sphere name to score, each in descending score order.
     * Any exception is logged and yields three empty maps.
     */
    fun doLoadResults(post: Post): Triple<Map<String, Float>, Map<String, Float>, Map<String, Float>> {

        try {
            val dimensionCountMap = HashMap<String, Int>()
            val dimensionMap = HashMap<Dimension, Float>()
            buildDimensionsCountMapForPost(post, contentDatasource, dimensionCountMap, dimensionMap)

            val mapDimensionRaw = toScoreRawByDimension(dimensionMap, dimensionCountMap)

            // compute score for each sphere
            val mapSphereScore = HashMap<String, Float>()
            val testSpheres = post.testSpheres
            testSpheres?.forEach {
                var sphereScore = if (isTestOrientationAlgorithm(it)) {
                    computeSphereScoreTestOrientation(it, mapDimensionRaw)
                } else {
                    computeSphereScore(it, mapDimensionRaw)
                }
                // Scores are keyed by sphere name, so two spheres with the same name keep only the
                // later score.
                mapSphereScore[it.name] = sphereScore
            }

            // sort spheres by score
            val sortedMapSphereScore = mapSphereScore.toList().sortedBy { (_, value) -> value }

            // order dimension raw by key name
            mapDimensionSorted = mapDimensionRaw.entries.sortedBy { it.key.name }


            // This descending copy becomes the middle group once the top and flop entries are
            // removed from it.
            val sortedMapReversed = sortedMapSphereScore.reversed().toMutableList()
            // Split result map by criteria
            var topMap = mutableListOf<Pair<String, Float>>()
            var topScore = -1f
            if (post.nbBestSpheresDisplay > 0) {
                // takeLast on the ascending list gives the n highest scores, reversed to
                // descending, so topScore is the lowest score that made the cut. With scores 40,
                // 70, 70, 90 and n = 2, topScore is 70. An empty sphere list makes last() throw,
                // and the catch turns that into empty results.
                topMap = sortedMapSphereScore.takeLast(post.nbBestSpheresDisplay).reversed()
                    .toMutableList()
                topScore = topMap.last().second
            }
            var flopMap = mutableListOf<Pair<String, Float>>()
            var flopScore = -1f
            if (post.nbWorstSpheresDisplay > 0) {
                // take gives the n lowest scores, reversed to descending, so flopScore is the
                // highest score among them.
                flopMap = sortedMapSphereScore.take(post.nbWorstSpheresDisplay).reversed()
                    .toMutableList()
                flopScore = flopMap.first().second
            }
            // Pulls ties at the cut-offs into the groups. Every sphere scoring exactly topScore is
            // appended to top, and every one scoring flopScore is prepended to flop, which keeps
            // both groups descending. Spheres already in a group are added again, and toMap keeps
            // one entry per name. When both cut-offs are equal, the tie goes to top only.
            sortedMapSphereScore.forEach {
                val sphereName = it.first
                val sphereScore = it.second
                when {
                    topMap.isNotEmpty() && topScore == sphereScore -> {
                        // add on key, search after only
                        topMap.add(sphereName to sphereScore)
                    }
                    flopMap.isNotEmpty() && flopScore == sphereScore -> {
                        // add on key, search after only
                        flopMap.add(0, sphereName to sphereScore)
                    }
                }
            }

            // remove top and flop entries to have all missing results that are not significant
            sortedMapReversed.removeAll(topMap)
            // Pair equality covers both name and score, so every pair found in either group is
            // stripped here.
            sortedMapReversed.removeAll(flopMap)


            return Triple(topMap.toMap(), sortedMapReversed.toMap(), flopMap.toMap())
        } catch (e: Exception) {
            Timber.e("Could not compute results")
        }
        return Triple<Map<String, Float>, Map<String, Float>, Map<String, Float>>(
            emptyMap(),
            emptyMap(),
            emptyMap()
        )
    }


    /**
     * Threshold scoring cuts each dimension's range into thirds. A case A term earns 0, 1 or 2
     * points as the raw score rises through the low, middle and high thirds, and a case B term
     * earns them in reverse. The total is taken as a share of 2 points per term. With min 0 and
     * max 9 the cuts are 3 and 6, so an A term at 7 (2 points) plus a B term at 5 (1 point) gives
     * 3 / 4 * 100 = 75.
     */
    private fun computeSphereScore(
        sphere: ApiTestsSphere,
        dimensionCountMap: Map<Dimension, Int>
    ): Float {
        if (sphere.scoreTerms.isEmpty()) {
            return 0f
        }
        var counterResponsesOfSphere = 0
        sphere.scoreTerms.forEach { scoreTerm ->
            val dimension = dimensionCountMap.keys.firstOrNull { it.id == scoreTerm.dimension }
            val scoreCountDimension = dimensionCountMap[dimension]
            // Terms whose dimension is missing from the map, or whose case is neither A nor B, add
            // no points but still count in the divisor.
            if (dimension != null && scoreCountDimension != null) {

                val caseAorB = scoreTerm.caseAorB?.uppercase()
                val minDimension = dimension.min
                val maxDimension = dimension.max
                val scoreAverage = (maxDimension - minDimension) / 3

                if (caseAorB == "A") {
                    when {
                        // A raw score exactly on the lower cut earns nothing for case A but the
                        // full 2 points in the case B branch.
                        scoreAverage + minDimension < scoreCountDimension && scoreCountDimension < (scoreAverage * 2) + minDimension -> {
                            counterResponsesOfSphere++ // add one response
                        }
                        (scoreAverage * 2) + minDimension <= scoreCountDimension -> {
                            counterResponsesOfSphere = counterResponsesOfSphere + 2
                        }
                    }
                } else if (caseAorB == "B") {
                    when {
                        scoreCountDimension <= scoreAverage + minDimension -> {
                            counterResponsesOfSphere = counterResponsesOfSphere + 2
                        }
                        (scoreAverage + minDimension) < scoreCountDimension && scoreCountDimension < (scoreAverage * 2) + minDimension -> {
                            counterResponsesOfSphere++
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }
            }
        }

        val sphereScore = (
                counterResponsesOfSphere / (sphere.scoreTerms.size.toFloat() * 2f)
                ) * 100f

        return sphereScore
    }

    /**
     * Uses the same thirds as computeSphereScore, mapped to -1, 0 or 1 and then shifted. Case A
     * yields 0..2, and any case other than A yields the inverse.
     */
    private fun computeSphereScoreClever(
        sphere: ApiTestsSphere,
        dimensionCountMap: Map<Dimension, Int>
    ): Float {
        if (sphere.scoreTerms.isEmpty()) {
            return 0f
        }
        var counterResponsesOfSphere = 0
        sphere.scoreTerms.forEach { scoreTerm ->
            val dimension = dimensionCountMap.keys.firstOrNull { it.id == scoreTerm.dimension }
            val scoreCountDimension = dimensionCountMap[dimension]
            if (dimension != null && scoreCountDimension != null) {
                val caseAorB = scoreTerm.caseAorB.uppercase()
                var sphereResponseScore = 1
                val minDimension = dimension.min
                val maxDimension = dimension.max
                val scoreAverage = (maxDimension - minDimension) / 3
                when {
                    scoreCountDimension <= scoreAverage + minDimension -> {
                        sphereResponseScore = -1
                    }
                    scoreCountDimension >= (scoreAverage * 2) + minDimension -> {
                        sphereResponseScore = 1
                    }
                    else -> {
                        sphereResponseScore = 0
                    }
                }
                // shift to 0..2, inverted for case B
                sphereResponseScore =
                    if (caseAorB == "A") sphereResponseScore + 1 else 1 - sphereResponseScore
                counterResponsesOfSphere += sphereResponseScore
            }

        }

        val sphereScore = (
                counterResponsesOfSphere / (sphere.scoreTerms.size.toFloat() * 2f)
                ) * 100f

        return sphereScore
    }

    /**
     * Chooses the orientation algorithm when at least one term has a sign for which
     * TextUtils.isEmpty is false. A sphere with no terms uses the threshold path.
     */
    private fun isTestOrientationAlgorithm(sphere: ApiTestsSphere): Boolean {
        return if (sphere.scoreTerms.isNotEmpty()) {
            sphere.scoreTerms.any { !TextUtils.isEmpty(it.sign) }
        } else {
            false
        }
    }

    /**
     * Orientation scoring divides a sum of raw scores by a sum of maxima, as a percentage. A "-"
     * sign adds max minus the raw score, measured against max minus min; any other sign adds the
     * raw score, measured against max. On a 0..10 dimension with a raw score of 6, "+" gives 6/10
     * and "-" gives 4/10, together 10/20 = 50.
     */
    private fun computeSphereScoreTestOrientation(
        sphere: ApiTestsSphere,
        dimensionCountMap: Map<Dimension, Int>
    ): Float {
        var sphereRepsonseComputed = 0
        var sphereResponseMax = 0
        if (sphere.scoreTerms.isNotEmpty()) {
            sphere.scoreTerms.forEach { scoreTerm ->
                val dimension = dimensionCountMap.keys.firstOrNull { it.id == scoreTerm.dimension }
                val scoreCountDimension = dimensionCountMap[dimension]
                if (dimension != null && scoreCountDimension != null) {
                    val sign = scoreTerm.sign
                    if ("-".equals(sign, ignoreCase = true)) {
                        sphereRepsonseComputed += dimension.max - scoreCountDimension
                        sphereResponseMax += dimension.max - dimension.min
                    } else {
                        // assume "+"
                        sphereRepsonseComputed += scoreCountDimension
                        sphereResponseMax += dimension.max
                    }
                }
            }
            // Multiplying by 100f makes the sum a Float before the division, so the result is not
            // truncated.
            return (sphereRepsonseComputed * 100f) / sphereResponseMax
        }

        return 0f
    }


}
