/*
 * Computes the video exercise results for a category and feeds them to the view. loadData runs
 * getResults on the IO dispatcher. getResults walks the stored progressions, pairs each with its
 * question and first answered index, and fills the score field as a side effect. The main-scope
 * coroutine then passes the rows, the score and the mention resource to the view.
 */
package com.jaldevan.balthazar.android.ui.oral.video.review

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.ContentCallback
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.Quiz
import com.jaldevan.balthazar.android.core.model.content.progression.Progression
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.utils.FlavorUtils

import kotlin.math.ceil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoResultsPresenter constructor(private val analyticsManager: IAnalyticsManager,
                                        private val contentDatasource: IContentDatasource) : BaseCoroutinePresenter<VideoResultsMvp.IView>(), VideoResultsMvp.IPresenter {

    /**
     * Percentage of rows whose answer index is 0, rounded up; only getResults writes it, and it
     * stays 0 until the progression callback runs.
     */
    var score = 0
    override fun loadData(category: Category) {
        uiScope?.launch {
            val result = withContext(Dispatchers.IO) {
                getResults(category)
            }
            view?.displayAnswers(result, score, getMention(score))
        }
    }

    /**
     * Maps the flavour-dependent mention for the score to its string resource; any mention not
     * listed here falls back to the 80 to 100 percent text.
     */
    protected fun getMention(score: Int): Int {
        return when (FlavorUtils.getMention(score)) {
            Quiz.QUIZ_MENTION.REPEAT_A_YEAR -> R.string.quizMention_0_25_percent
            Quiz.QUIZ_MENTION.RETAKE -> R.string.quizMention_25_50_percent
            Quiz.QUIZ_MENTION.GOOD_ENOUGH -> R.string.quizMention_50_60_percent
            Quiz.QUIZ_MENTION.WELL -> R.string.quizMention_60_80_percent
            Quiz.QUIZ_MENTION.PERFECT -> R.string.quizMention_100_percent
            else -> R.string.quizMention_80_100_percent
        }
    }

    protected fun getResults(category: Category): List<Triple<String, String, Int>> {
        val result = ArrayList<Triple<String, String, Int>>()
        var valid = 0
        var total = 0
        contentDatasource.getProgressionForCategory(category, object : ContentCallback<List<Progression>> {
            override fun onContentRetrieved(progressionList: List<Progression>?) {
                // Each progression is cast to QuestionProgression and only its first answered
                // index is used; entries whose question has no content, or whose choice for that
                // index is null, are dropped.
                progressionList?.map {
                    Pair(contentDatasource.getQuestion(it.content()?.id()), it as QuestionProgression)
                }?.filter {
                    it.first?.content() != null
                }?.map {
                    Triple(it.first,
                            it.first?.choiceList()?.get(it.second.questionsAnsweredIndexes()[0]),
                            it.second.questionsAnsweredIndexes()[0])
                }?.filter {
                    it.second != null
                }?.forEach {
                    result.add(Triple(it.first?.content()
                            ?: throw NullPointerException(),
                            it.second!!.content(),
                            it.third))
                    // Index 0 counts as a valid answer, matching the colour rule in the fragment.
                    if (it.third == 0)
                        ++valid
                    ++total
                }
                // For example, 2 valid of 3 gives 66.67, which rounds up to 67; with no rows, 0/0
                // is NaN, which toInt turns into 0.
                score = ceil((valid * 100f / total)).toInt()
            }
        })
        return result
    }

    override fun onRestartButtonClicked() {
        view?.launchVideoRecordingPage()
    }
}
