/*
 * Defines the contract between the library book home screen and its presenter. The view offers
 * display callbacks for progress, the empty state and the grid of child categories, plus
 * navigation to disciplines, quizzes, nested category lists and video recording pages. The
 * presenter accepts a load request for a category or a book id. It also says whether an item is
 * enabled and which warning applies, and handles item clicks by calling back into the view.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.CategoryDisplayType
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.DisciplineListCommonMvp

interface LibraryBookHomeMvp {

    interface IView : DisciplineListCommonMvp.IView {

        fun openDisciplinePage(item: CourseDisciplineListItem?)

        fun openSingleQuizOfDiscipline(item: CourseDisciplineListItem)

        fun openCategoryChildrenListPage(category: Category)

        fun openVideoRecorderPage(videoRecorderCategory : Category, tutoPost: Post?)

        fun openVideoRecorderResultsPage(videoRecorderResultCategory: Category,
                                         videoRecorderCategory: Category)
        fun displayChildrenList(disciplineList: List<CategoryWithIcon>, displayType: CategoryDisplayType?)

        fun toggleProgress(showProgress: Boolean)

        fun showEmpty()
    }

    interface IPresenter : Mvp.IPresenter<IView> {

        /**
         * The fragment issues one of these two loads on each resume, preferring the category when
         * it has one.
         */
        fun loadCategoryChildren(category: Category)
        fun loadLibraryBookDisciplines(bookId: String)

        fun isCategoryItemEnabled(category: Category): Boolean

        fun getCategoryWarningMessage(category: Category): Int

        fun onItemClicked(category: Category)
    }

}
