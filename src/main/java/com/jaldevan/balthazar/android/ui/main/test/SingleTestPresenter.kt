/*
 * Presents a category's dimension test: it counts the category's answered question progressions
 * against its question count and tells the view whether to show the test as not started, in
 * progress or finished. The category stored by loadData is what the click handlers later open,
 * reset or report, so loadData must run before them. Resetting runs the datasource reset in a
 * coroutine on the IO dispatcher, then reopens the quiz, while analytics events go out through the
 * injected manager. A first-run instructions tutorial is shown once, gated by a shared-preferences
 * flag.
 */
package com.jaldevan.balthazar.android.ui.main.test

import com.jaldevan.balthazar.android.core.datasources.ContentCallback
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Quiz
import com.jaldevan.balthazar.android.core.model.content.progression.Progression
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class SingleTestPresenter constructor(private val analyticsManager: IAnalyticsManager, private val contentDatasource: IContentDatasource,
                                      private val sharedPreferenceUtils: SharedPreferencesUtils) : BasePresenter<SingleTestMvp.IView>(), SingleTestMvp.IPresenter {

    /**
     * Its children are cancelled in detachView, so every coroutine launched in uiScope stops with
     * the view, and the scope stays usable for a recreated view.
     */
    val job = Job()
    val uiScope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Set only by loadData; the click handlers force-unwrap it, so calling them before loadData
     * throws.
     */
    private var category: Category? = null

    init {
        // The page view is sent once per presenter instance, at construction, not each time data
        // loads.
        analyticsManager.sendPage( AnalyticsPage.DIMENSION_TEST)
    }

    override fun loadData(category: Category) {
        this.category = category
        //Check progress on the quiz to display the correct buttons
        var numberOfQuestions: Int = 0

        // The two lookups are nested so the question count is already known when the progression
        // list arrives and is compared against it.
        contentDatasource.getNumberOfQuestionsInCategory(category, object: ContentCallback<Int>{
            override fun onContentRetrieved(content: Int?) {
                numberOfQuestions = content!!
                contentDatasource.getProgressionForCategory(category, object: ContentCallback<List<Progression>> {
                    override fun onContentRetrieved(content: List<Progression>?) {
                        var answeredQuestionsCount =  0

                        for (progression in content!!) {
                            // Only answered QuestionProgression entries count; other progression
                            // kinds in the list are ignored.
                            if (progression is QuestionProgression && progression.isAnswered()){
                                answeredQuestionsCount++
                            }
                        }


                        //No answered questions
                        if(answeredQuestionsCount == 0) {
                            view?.displayAsNotStarted()
                            // The tutorial is offered only when the test has not been started.
                            checkTutorialDisplay()
                        }

                        //All questions answered
                        else if(numberOfQuestions == answeredQuestionsCount) {
                            view?.displayAsFinished()
                        }

                        //Some questions answered
                        else {
                            view?.displayAsInProgress()
                        }
                    }
                })
            }

        })
    }

    override fun detachView() {
        job.cancelChildren()
        super.detachView()
    }

    private fun checkTutorialDisplay(){
        if(!sharedPreferenceUtils.isInstructionsPopupDisplayed()) {
            contentDatasource.getFirstCategoryForContentType(ContentType.INSTRUCTIONS, object : ContentCallback<Category> {
                override fun onContentRetrieved(content: Category?) {
                    if (content != null) {
                        view?.displayTutorial(content)
                        // The flag is set only after an instructions category was found and shown,
                        // so if none is found, the lookup repeats on the next not-started load.
                        sharedPreferenceUtils.setInstructionsPopupDisplayed(true)
                    }
                }
            })
        }
    }

    override fun onStartOrContinueTestClicked() {
        view?.openDimensionTestQuizPage(category!!)
    }

    override fun onResultsButtonClicked() {
        view?.openResultsPage(category!!)
    }

    override fun onResetButtonClicked() {
        // The spinner is hidden only once the reset has finished and control is back on Main.
        view?.toggleProgress(true)
        // The reset runs on the IO dispatcher and the view is updated back on Main; cancelling the
        // job's children in detachView drops the reopen step if the view goes away mid-reset.
        uiScope.launch {
            withContext(Dispatchers.IO) {
                contentDatasource.resetQuestionsInDimensionTest(category)
            }

            view?.toggleProgress(false)
            // After resetting, the start handler is reused to open the quiz for the same category.
            onStartOrContinueTestClicked()
        }

        // This runs right after the coroutine is launched, so the analytics lookup does not wait
        // for the reset to finish. Exceptions thrown during the call are only logged, so a
        // tracking failure does not break the reset click.
        try {
            contentDatasource.getCategoryChildren(category, object: ContentCallback<List<Content>> {
                override fun onContentRetrieved(content: List<Content>?) {
                    if (content != null) {
                        if (!content.isEmpty()) {
                            when(content[0]) {
                                is Quiz -> {
                                    // Tracked only when the category's first child is a Quiz; its
                                    // title is sent with the category.
                                    AnalyticsUtils.trackResetDimensionTestQuiz(analyticsManager, category, (content[0] as Quiz).title())
                                }
                            }
                        }
                    }
                }
            })
        } catch (ex: Exception) {
            Timber.e("Error sending analytics")
        }
    }

    override fun onShareAppClicked() {
        // The source label "app_home" is sent with the share event before the dialog opens.
        AnalyticsUtils.trackShareActionFrom(analyticsManager, "app_home")
        view?.displayShareAppDialog()
    }
}
