/*
 * Defines the contract between the dimension test results screen and its presenter. IView lists
 * what the presenter can ask the screen to show or open. IPresenter lists the load request and the
 * user events the screen forwards.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.core.model.CategoryLibraryType
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface DimensionTestResultsMvp {

    interface IView : Mvp.IView {
        /**
         * Declared to return Any; the fragment's implementation returns Unit.
         */
        fun openTestQuizPage(dimensionTestCategory: Category): Any

        fun setupPosts(posts: List<Post>)

        fun closePage()

        fun displayAsEmpty(quizStarted: Boolean)

        fun displayMoreFromLibraryBookButton(libraryBookAssociated: LibraryBook,
                                             libraryType: CategoryLibraryType)

        fun openLibraryBookPage(libraryBookAssociated: LibraryBook)

        fun openVideoReviewPage()

        fun hideResetButton()

        fun setupToolbar(toolbarTitle: String, displayUpArrow: Boolean)

        fun setupToolbar(toolbarTitle: String, displayUpArrow: Boolean, tabLayoutViewPager: ViewPager)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        /**
         * Either id may be null; the fragment passes on whatever it read from its arguments.
         */
        fun loadCategory(categoryId: String?, categoryResultsId: String?)

        /**
         * Receives a zero-based page index. The fragment sends 0 once posts are set, then the
         * index of each page the user swipes to.
         */
        fun onPageSelected(position: Int)

        fun onEmptyViewActionButtonClicked()

        fun onOpenLibraryBookButtonClicked(libraryBook: LibraryBook)

        fun onResetButtonClicked()

    }
}
