package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.progression.Progression
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression
import com.jaldevan.balthazar.android.core.model.content.quiz.Dimension
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * Base of the presenters of a dimension test result page. The answers given to the quizzes of
 * the post add the weight of each chosen answer to the dimension of that answer: this is the raw
 * score of the dimension, also given as a percentage of the dimension's maximum.
 */
abstract class BaseDimensionResultsPresenter<T : Mvp.IView> : BasePresenter<T>() {

    /**
     * A SupervisorJob lets one failing load leave the other coroutines of the scope running.
     */
    private val job = SupervisorJob()

    /**
     * Runs on the main thread; what is still running when the view goes away is cancelled.
     */
    protected val uiScope = CoroutineScope(Dispatchers.Main + job)

    override fun detachView() {
        // Only the children are cancelled, not the job itself, so uiScope still works if a view is
        // attached again.
        job.cancelChildren()
        super.detachView()
    }

    abstract fun loadResultsForPost(post: Post?)

    /**
     * Fills the raw score of each dimension of the post's quizzes, by dimension id, and its
     * percentage of the dimension maximum, by dimension. A dimension nobody chose scores 0. The
     * answers of a quiz are those given in its dimension test category, or for its sponsor when
     * the quiz came from a sponsor page.
     */
    protected fun buildDimensionsCountMapForPost(post: Post,
                                                 contentDatasource: IContentDatasource,
                                                 mapCountByDimension: MutableMap<String, Int>,
                                                 mapScoreByDimension: MutableMap<Dimension, Float>) {
        // Holds the dimensions seen in the post, in first-seen order. A later quiz with the same
        // id replaces the object but keeps its place.
        val dimensions = LinkedHashMap<String, Dimension>()
        post.quizzesWithDimensions()?.forEach { quizId ->
            val quiz = contentDatasource.getQuiz(quizId) ?: return@forEach
            quiz.dimensionsList()?.forEach { dimension ->
                dimensions[dimension.id] = dimension
                // Gives each dimension a zero entry, so it is scored even if never chosen. Counts
                // already in the caller's map are kept and added to.
                mapCountByDimension.getOrPut(dimension.id) { 0 }
            }

            // The sponsor lookup wins when a quiz has both a sponsor and a parent category.
            val progressions: List<Progression?>? = if (post.quizzesWithDimensionTesttParentSponsors.containsKey(quizId)) {
                contentDatasource.getQuizProgressionForSponsorInfo(post.quizzesWithDimensionTesttParentSponsors[quizId], quiz)
            } else {
                contentDatasource.getQuizProgressionList(post.quizzesWithDimensionTestParentCategory[quizId], quiz)
            }

            // Only question progressions carry answered indexes; other progression kinds are
            // skipped.
            progressions?.filterIsInstance<QuestionProgression>()?.forEach { progression ->
                val question = progression.content()?.id()?.let { contentDatasource.getQuestion(it) } ?: return@forEach
                // An index outside the choice list is ignored. The same index listed twice adds
                // its weight twice.
                progression.questionsAnsweredIndexes()?.forEach { index ->
                    val choice = question.choiceList()?.getOrNull(index)
                    val dimensionId = choice?.dimensionId()
                    // Choices pointing at a dimension none of the post's quizzes declare are not
                    // counted.
                    if (choice != null && dimensionId != null && dimensions.containsKey(dimensionId)) {
                        mapCountByDimension[dimensionId] = (mapCountByDimension[dimensionId] ?: 0) + choice.weight()
                    }
                }
            }
        }

        dimensions.values.forEach { dimension ->
            val rawScore = mapCountByDimension[dimension.id] ?: 0
            // For example, raw 12 with max 40 gives 30f. A max of 0 or less gives 0 instead of
            // dividing. The result is not capped at 100.
            mapScoreByDimension[dimension] = if (dimension.max > 0) rawScore * 100f / dimension.max else 0f
        }
    }

    /**
     * The raw score of each dimension of the percentage map.
     */
    protected fun toScoreRawByDimension(mapScoreByDimension: Map<Dimension, Float>,
                                        mapCountByDimension: Map<String, Int>): HashMap<Dimension, Int> {
        // The keys come from the percentage map, so only dimensions scored there appear; an id
        // missing from the count map gives 0.
        val mapRawScoreByDimension = HashMap<Dimension, Int>()
        mapScoreByDimension.keys.forEach { dimension ->
            mapRawScoreByDimension[dimension] = mapCountByDimension[dimension.id] ?: 0
        }
        return mapRawScoreByDimension
    }
}
