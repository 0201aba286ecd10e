/*
 * Defines the contract between the results screen and its presenter. The presenter loads
 * per-category progression for a content type, switches between the progress bar, the result list
 * and the empty view, and turns a tapped item into a call that opens a discipline page, a training
 * quiz page or a quiz results page.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.training.TrainingType

interface SimpleResultsMvp {

    interface IView: Mvp.IView {
        fun displayProgressBar()
        fun hideProgressBar()
        fun displayContentList()
        fun hideContentList()
        fun displayResults(items: ArrayList<CategoryWithIconContentProgression>, resultContentType: ContentType)
        fun displayEmptyView(contentType: ContentType)
        fun openDisciplinePage(category: CategoryWithIcon, childrenAvailability: CourseAndQuizAvailabilityCategoryWrapper)
        fun openTrainingQuizPage(disciplineCategory: Category, contentType: TrainingType)
        fun openQuizResultsPage(category: Category, trainingType: TrainingType)
    }

    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadData(contentType : ContentType)
        /**
         * Disposes the current load, if there is one; the presenter also calls it itself when a
         * load completes or fails.
         */
        fun releaseSubscription()
        fun onClickItem(item: CategoryWithIconContentProgression)
    }
}
