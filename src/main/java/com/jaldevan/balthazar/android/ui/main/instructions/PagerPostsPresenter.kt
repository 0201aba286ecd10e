/*
 * Loads a category's posts for the pager and manages the start quiz button. loadPosts first sends
 * the posts, then looks up the first dimension-test category and keeps it for
 * onStartButtonClicked. It hides the button once that quiz is fully completed.
 */
package com.jaldevan.balthazar.android.ui.main.instructions

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class PagerPostsPresenter(private val analyticsManager: IAnalyticsManager,
                          private val contentDatasource: IContentDatasource)
    : BasePresenter<PagerPostsMvp.IView>(), PagerPostsMvp.IPresenter {

    /**
     * Stays null until loadPosts runs, and also when no dimension-test category exists.
     */
    private var categoryDimensionTest: Category? = null

    /**
     * IPresenter methods
     */
    override fun loadPosts(category: Category) {
        view?.displayPosts(contentDatasource.getCategoryPostChildren(category))

        categoryDimensionTest = contentDatasource.getFirstCategoryForContentType(ContentType.DIMENSION_TEST)
        categoryDimensionTest?.let {
            // Examples: 3 of 3 completed hides the button; 0 of 0 keeps it, because the completed
            // count must be above zero; 2 of 3 keeps it.
            contentDatasource.getQuizChildrenContentProgression(it)?.takeIf { it.numberOfContentCompleted() > 0 && it.numberOfContentCompleted() == it.numberOfContentTotal() }?.let {
                view?.hideStartQuizButton()
            }
        }
    }

    override fun onStartButtonClicked(isEmbedded: Boolean) {

        if (isEmbedded) {
            view?.close()
        }

        // Without a stored dimension-test category, a click only closes the modal when embedded
        // and opens no quiz.
        categoryDimensionTest?.let {
            view?.openTestQuiz(it)
        }
    }
}
