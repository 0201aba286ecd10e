/*
 * Shows a grid of child categories for either a category or a library book. onViewCreated picks
 * the source in a fixed order: a parcelable category argument, then a book id argument, then a
 * LibraryBook left in SharedBundle.tempData. A course-and-quiz category also gets a book switcher,
 * tab pager and toolbar. onResume asks the presenter to load category children or book
 * disciplines, and the presenter answers through toggleProgress, showEmpty, displayChildrenList or
 * one of the open methods, each of which starts another activity. Item view holders are handed the
 * presenter itself.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.SharedBundle
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.CategoryDisplayType
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.DimensionTestResultsActivity
import com.jaldevan.balthazar.android.ui.oral.video.record.VideoRecordingTutoActivity
import com.jaldevan.balthazar.android.ui.oral.video.review.VideoAutoReviewActivity

import kotlinx.android.synthetic.main.fragment_librarybook_home.*

class LibraryBookHomeFragment : AbstractMainFragment<LibraryBookHomeMvp.IPresenter>(),
        LibraryBookHomeMvp.IView {

    // Set only when the EXTRA_CATEGORY argument is present; when non-null it takes precedence over
    // the book id in onResume.
    private var category: Category? = null
    // Filled from the book id argument or from SharedBundle.tempData, and used only while category
    // is null.
    private var libraryBookdId : String? = null
    // Assigned only in displayChildrenList, so reading it before the first list arrives throws.
    private lateinit var adapter: ListAdapter

    // context!! requires the fragment to be attached at the moment the presenter is created.
    override fun createPresenter(): LibraryBookHomeMvp.IPresenter =
            LibraryBookHomePresenter(DatasourceFactory.contentDatasource(context),
                    SharedPreferencesUtils.getInstance(context!!))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_librarybook_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(Color.WHITE)

        // A category argument wins over a book id. Because newInstance(LibraryBook) also stores
        // the id in the arguments, the tempData branch is reached only for fragments built without
        // either argument.
        if (arguments?.getParcelable<Category>(EXTRA_CATEGORY) != null) {
            category = arguments?.getParcelable(EXTRA_CATEGORY)
            if (category != null) {
                // Only course-and-quiz categories get the switcher, pager and toolbar; other
                // categories just load their children on resume.
                if (ContentType.COURSE_AND_QUIZ == category?.contentType()) {
                    setupAsCourseAndQuizMainTab()
                }
            }
        }
        else if (arguments?.getString(EXTRA_LIBRARYBOOK_ID) != null) {
            libraryBookdId = arguments?.getString(EXTRA_LIBRARYBOOK_ID)
        }
        else if (SharedBundle.tempData is LibraryBook) {
            val book = SharedBundle.tempData as LibraryBook
            libraryBookdId = book.id
        }

        // Fills the error view's icon and texts; the view itself is made visible only by
        // showEmpty.
        setUpErrorView()
    }

    private fun setupAsCourseAndQuizMainTab() {

        setupLibraryBookSwitcher()

        setupViewPagerForMainTabLayout(null)
        setupToolbar(category!!.title(), false)
    }

    private fun setupLibraryBookSwitcher(){
        // commitAllowingStateLoss lets this commit even after the state was saved, at the cost
        // that the switcher may be missing after a restore.
        childFragmentManager.beginTransaction()
                .replace(R.id.container_fragment_switcher_librarybooks,
                        LibraryBookSwitcherFragment.newInstance()).commitAllowingStateLoss()
    }

    // Loading runs on every resume, so the list is fetched again when the user returns from an
    // opened activity; with neither a category nor a book id nothing is requested.
    override fun onResume() {
        super.onResume()
        if (category != null) {
            presenter?.loadCategoryChildren(category!!)
        }
        else {
            libraryBookdId?.let {
                presenter.loadLibraryBookDisciplines(it)
            }
        }
    }



    private fun setUpErrorView() {
        list_errorview.setErrorIcon(R.drawable.sad)
        list_errorview.setErrorTitle(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_title))
        list_errorview.setErrorText(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_details))
    }

    override fun toggleProgress(showProgress: Boolean) {
        if (showProgress) {
            list_progressbar.visibility = View.VISIBLE
        }
        else {
            list_progressbar.visibility = View.GONE
        }
    }

    override fun showEmpty() {
        list_errorview.visibility = View.VISIBLE
    }

    // Example: CENTER_CIRCLE gives one column, and any other type, null included, gives two.
    override fun displayChildrenList(disciplineList: List<CategoryWithIcon>, displayType: CategoryDisplayType?) {
        var spanCount = 2
        if (CategoryDisplayType.CENTER_CIRCLE == displayType) {
            spanCount = 1
        }
        val layoutManager = GridLayoutManager(context, spanCount)
        list_recyclerview.layoutManager = layoutManager
        // Called again on each reload, so the old padding decoration at index 0 is dropped first;
        // without this the paddings would stack. It assumes that decoration is the only one.
        if (list_recyclerview.itemDecorationCount > 0){
            list_recyclerview.removeItemDecorationAt(0)
        }
        list_recyclerview.addItemDecoration(ListPaddingDecoration(context!!, 8, 8, spanCount))
        // A fresh adapter is built each time because the holder kind depends on the displayType
        // captured here.
        adapter = ListAdapter(this.presenter, displayType)
        list_recyclerview.adapter = adapter
        adapter.setItemList(disciplineList)
    }

    override fun openDisciplinePage(item: CourseDisciplineListItem?){
        startActivity(DisciplineActivity.getStartingIntent(context, item, ""))
    }

    override fun openSingleQuizOfDiscipline(item: CourseDisciplineListItem) {
        startActivity(QuizActivity.getQuizStartingIntent(context, item.getSingleQuizChapterToOpenDirectly()))
    }

    override fun openDimensionTestQuiz(dimensionTestCategory: Category) {
        startActivity(QuizActivity.getDimensionTestQuizStartingIntent(context, dimensionTestCategory))
    }

    override fun openDimensionTestResults(dimensionTestCategory: Category, dimensionTestResultCategory: Category?) {
        startActivity(DimensionTestResultsActivity.getStartingIntent(context!!,
                dimensionTestCategory, dimensionTestResultCategory))
    }

    override fun openCategoryChildrenListPage(category : Category){
        startActivity(LibraryBookHomeActivity.getStartingIntent(context!!, category))
    }

    override fun openVideoRecorderPage(videoRecorderCategory : Category, tutoPost: Post?){
        startActivity(VideoRecordingTutoActivity.getStartingIntent(context!!, videoRecorderCategory, tutoPost ))
    }

    override fun openVideoRecorderResultsPage(videoRecorderResultCategory: Category,
                                              videoRecorderCategory: Category) {
        startActivity(VideoAutoReviewActivity.getStartingIntentForLastSavedVideo(context!!,
                videoRecorderCategory))
    }

    // Binding lives in BaseListAdapter. This only chooses the holder, a circle holder for
    // CENTER_CIRCLE and the plain one otherwise, and it ignores viewType.
    private class ListAdapter(private val presenter: LibraryBookHomeMvp.IPresenter, private val displayType: CategoryDisplayType?) : BaseListAdapter<LibraryBookHomeDisciplineViewHolder, CategoryWithIcon>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryBookHomeDisciplineViewHolder {
            return if (CategoryDisplayType.CENTER_CIRCLE == displayType) {
                LibraryBookHomeCircleDisciplineViewHolder.newInstance(parent.context, parent, presenter)
            } else {
                LibraryBookHomeDisciplineViewHolder.newInstance(parent.context, parent, presenter)
            }
        }
    }

    companion object {

        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_LIBRARYBOOK_ID = "EXTRA_LIBRARYBOOK_ID"

        /**
         * SharedBundle.tempData is one property, so a later assignment replaces the book stored
         * here before this fragment reads it.
         */
        fun newInstance(libraryBook: LibraryBook): LibraryBookHomeFragment {

            val args = Bundle()
            // The book id is put in the arguments bundle; the book is also handed over through
            // SharedBundle.tempData, which onViewCreated reads only when no category or book id
            // argument is present.
            args.putString(EXTRA_LIBRARYBOOK_ID, libraryBook.id)
            SharedBundle.tempData = libraryBook

            val fragment = LibraryBookHomeFragment()
            fragment.arguments = args

            return fragment
        }

        /**
         * The category travels as a Parcelable and is read back in onViewCreated, where its
         * content type decides the course-and-quiz setup.
         */
        fun newInstance(category: Category): LibraryBookHomeFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_CATEGORY, category)

            val fragment = LibraryBookHomeFragment()
            fragment.arguments = args

            return fragment
        }
    }

}
