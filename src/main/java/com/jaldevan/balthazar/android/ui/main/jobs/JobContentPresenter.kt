/*
 * Shows a sponsor job content item and the progress of its linked quiz, and picks which quiz
 * button and result posts the view displays. loadData stores the sponsor info id and quiz id, then
 * reads the quiz and its progression on the IO dispatcher inside uiScope. It counts answered
 * questions to choose between a start/continue button and a restart button with result posts. The
 * start and restart handlers reuse the stored ids, so they act only after loadData has set them.
 */
package com.jaldevan.balthazar.android.ui.main.jobs

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JobContentPresenter(
        private val analyticsManager: IAnalyticsManager,
        private val contentDatasource: IContentDatasource):
        BaseCoroutinePresenter<JobContentMvp.IView>(), JobContentMvp.IPresenter {

    /**
     * Both ids stay null until loadData runs. While either is null, doReset returns without
     * resetting anything.
     */
    private var sponsorinfoId: String? = null
    private var quizId: String? = null

    override fun loadData(content: ApiSponsorContent) {
        sponsorinfoId = content.parentSponsorInfo
        view?.displayContent(content)
        val quizId = content.quiz
        this.quizId = quizId
        loadJobTestResults(quizId)
    }

    private fun loadJobTestResults(quizId: String) {

        // A missing quiz shows nothing more. A null question list still shows the title, but no
        // button appears.
        val quiz = contentDatasource.getQuiz(quizId) ?: return
        quiz.title()?.let { view?.displayQuizTitle(it) }

        val questionsIdsList = quiz.questionList()?.map {  it.id() } ?: return

        // When uiScope is null nothing is launched, so no button or result post is displayed.
        uiScope?.launch {
            val quizProgressionsList = withContext(Dispatchers.IO) {
                contentDatasource.getQuizProgressionForSponsorInfo(sponsorinfoId, quiz)
            }

            // Test is started if any question is answered
            // Test is finished if all questions are answered

            var totalQuestionsCount = questionsIdsList.size
            var totalAnsweredQuestionsCount = 0
            for (progression in quizProgressionsList) {
                // Only progressions whose content id belongs to this quiz count. For example, with
                // 3 questions and 2 answered, the quiz is started but not finished.
                if (questionsIdsList.contains(progression.content()?.id())) {
                    if (progression is QuestionProgression && progression.isAnswered()) {
                        totalAnsweredQuestionsCount += 1
                    }
                }
            }

            val isStarted = totalAnsweredQuestionsCount > 0
            // An empty question list leaves the count at 0, so isStarted is false and the start
            // button is shown.
            val isFinished = isStarted && (totalAnsweredQuestionsCount == totalQuestionsCount)

            if (isFinished) {

                // Don't show the dimension results if no result posts are defined

                val postIds = quiz.dimensionTestResultsPostsIds()
                if (!postIds.isNullOrEmpty()) {

                    // Link each result post to this quiz and its parent sponsor

                    val postsList = ArrayList<Post>()

                    quiz.dimensionTestResultsPostsIds()?.forEach { postId ->
                        val post = contentDatasource.getPost(postId)
                        if (post != null) {
                            // Replaces any existing map with one entry linking this quiz to the
                            // current sponsor info id.
                            post.quizzesWithDimensionTesttParentSponsors = mutableMapOf(quizId to sponsorinfoId)

                            // quizzesWithDimensions must not be empty, so add this quiz when none is set
                            if (post.quizzesWithDimensions()?.isEmpty() == true) {
                                post.quizzesWithDimensions()?.add(quizId)
                            }
                            postsList.add(post)
                        }
                    }
                    if (!postsList.isEmpty()) {
                        view?.displayJobQuizResultPosts(postsList)
                    }
                }

                // reset btn always displayed
                view?.displayRestartTestQuizButton();

            } else {
                // false shows the start button and true shows the continue button.
                view?.displayStartOrContinueQuizButton(isStarted)
            }
        }
    }

    override fun onStartJobTestClicked() {
        quizId?.let {
            view?.openJobQuizPage(it, sponsorinfoId)
        }
    }

    override fun onRestartedJobTestClicked() {
        // The reset finishes on IO before the quiz page opens, so the page loads cleared progress.
        uiScope?.launch {
            withContext(Dispatchers.IO) {
                doReset()
            }
            onStartJobTestClicked()
        }
    }

    private fun doReset() {
        // The reset is skipped silently when either id is missing.
        val sponsorinfoId = this.sponsorinfoId ?: return
        val quizId = this.quizId ?: return
        contentDatasource.resetQuestionsInJobTest(sponsorinfoId, quizId)
    }
}
