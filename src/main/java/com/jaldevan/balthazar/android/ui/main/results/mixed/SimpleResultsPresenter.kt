/*
 * Loads per-discipline progression results off the main thread, hands them to the view, and then
 * turns a tapped row into navigation. loadData runs one datasource query on the io scheduler and
 * observes it on the main thread. It passes the resulting map to onResultsLoaded, which stores the
 * content type that onClickItem later branches on. The single subscription field is shared with
 * releaseSubscription, so starting a new load cancels the previous one.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.ui.main.training.TrainingType

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SimpleResultsPresenter(private val analyticsManager: IAnalyticsManager,
                             private val contentDatasource: IContentDatasource) : BasePresenter<SimpleResultsMvp.IView>(), SimpleResultsMvp.IPresenter {

    /**
     * Assigned only in onResultsLoaded, so onClickItem expects a load to have delivered results
     * first.
     */
    private lateinit var contentType: ContentType
    private var subscription: Disposable? = null

    override fun loadData(contentType : ContentType) {

        view?.displayProgressBar()
        view?.hideContentList()

        // COURSE_AND_QUIZ reads quiz results by discipline, and every other type reads training
        // quiz results for that type; exactly one map is emitted, followed by completion.
        Observable.create<Map<String, CategoryWithIconContentProgression>> { emitter ->
            if (ContentType.COURSE_AND_QUIZ == contentType) {
                emitter.onNext(contentDatasource.getQuizResultsByDiscipline(true))
            }
            else {
                emitter.onNext(contentDatasource.getTrainingQuizResultsByDiscipline(contentType))
            }
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Map<String, CategoryWithIconContentProgression>> {
                // The progress bar is hidden on completion and on error; on error the empty view
                // is shown.
                override fun onComplete() {
                    releaseSubscription()
                    view?.hideProgressBar()
                }

                override fun onSubscribe(d: Disposable) {
                    // Only the latest subscription is kept; an earlier load still running is
                    // disposed first.
                    releaseSubscription()
                    subscription = d
                }

                override fun onNext(result: Map<String, CategoryWithIconContentProgression>) {
                    onResultsLoaded(result, contentType)
                }

                override fun onError(e: Throwable) {
                    releaseSubscription()
                    view?.hideProgressBar()
                    view?.displayEmptyView(contentType)
                }
            })
    }

    /**
     * Only the map's values are kept and the keys are dropped. If no category has completed
     * content, the whole list is discarded: three categories with zero completed each give the
     * empty view, while one category with two completed keeps all three rows.
     */
    private fun onResultsLoaded(result: Map<String, CategoryWithIconContentProgression>, contentType: ContentType) {
        val results = ArrayList(result.values)
        // Nothing is shown unless at least one category has completed content
        val finishedQuiz = results.count { it.numberOfContentCompleted() > 0 }
        if (finishedQuiz < 1) {
            results.clear()
        }
        this.contentType = contentType
        if (!results.isEmpty()) {
            view?.displayResults(results, contentType)
            view?.displayContentList()
        } else {
            view?.displayEmptyView(contentType)
        }
    }

    override fun releaseSubscription() {
        subscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun onClickItem(item: CategoryWithIconContentProgression) {
        // A row whose progression lacks a category, or whose category lacks an inner category, is
        // ignored.
        val categoryWithIcon = item.category() ?: return
        val category = categoryWithIcon.category() ?: return
        // Outside COURSE_AND_QUIZ, both pages open in EXAM mode: a finished item shows its
        // results, and an unfinished one starts the training quiz.
        if (ContentType.COURSE_AND_QUIZ != contentType) {

            if (item.isFinished) {
                view?.openQuizResultsPage(category, TrainingType.EXAM)
            }
            else {
                view?.openTrainingQuizPage(category, TrainingType.EXAM)
            }
        } else {
            // This query runs on the calling thread, and when it returns null the tap does
            // nothing.
            val childrenAvailability = contentDatasource.areCourseAndQuizAvailableInCategory(category)
            childrenAvailability?.let {
                view?.openDisciplinePage(categoryWithIcon, it)
            }
        }
    }
}
