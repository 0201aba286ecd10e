/*
 * Displays the result progressions for a category passed in the fragment arguments. newInstance
 * stores the category, and createPresenter builds a SimpleResultsPresenter from DatasourceFactory
 * sources. onViewCreated sets up the adapter and grid, then each onResume asks the presenter to
 * load data for the category's content type. The presenter answers through the view methods for
 * progress, visibility, results, the empty state and page navigation. onDestroyView releases its
 * subscription.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.QuizResultsActivity
import com.jaldevan.balthazar.android.ui.main.training.TrainingType
import com.jaldevan.balthazar.android.utils.TabletUtils

import kotlinx.android.synthetic.main.fragment_simple_list_match_parent_with_header_logo.*

class SimpleResultsFragment: AbstractMainFragment<SimpleResultsMvp.IPresenter>(), SimpleResultsMvp.IView {

    // This is assigned in initRecyclerView, so displayResults before onViewCreated would throw.
    private lateinit var adapter : SimpleResultsAdapter

    companion object {

        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * The category travels as a Parcelable under EXTRA_CATEGORY and is read back in onResume.
         */
        fun newInstance(category: Category): SimpleResultsFragment {
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_CATEGORY, category)
            val simpleResultFragment = SimpleResultsFragment()
            simpleResultFragment.arguments = bundle
            return simpleResultFragment
        }
    }


    override fun createPresenter() : SimpleResultsMvp.IPresenter {
        // Both dependencies are built from the fragment's current context.
        val analyticsManager = DatasourceFactory.analyticsManager(context)
        val datasource = DatasourceFactory.contentDatasource(context)
        return SimpleResultsPresenter(analyticsManager, datasource)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_simple_list_match_parent_with_header_logo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created here because list_recyclerview only exists once the layout has
        // been inflated.
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        if (arguments != null) {
            // This runs on every resume, so returning to the fragment reloads the results. Missing
            // arguments or a missing category skip loading without any message.
            arguments?.getParcelable<Category>(EXTRA_CATEGORY)?.let {
                val contentType = it.contentType()
                presenter.loadData(contentType)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The subscription is released together with the view that loadData results are drawn
        // into.
        presenter?.releaseSubscription()
    }

    private fun initRecyclerView() {
        adapter = SimpleResultsAdapter(presenter)
        // Tablets get two columns and other devices get one.
        val gridLayoutManager = GridLayoutManager(context, if (TabletUtils.isTablet(activity)) 2 else 1)
        list_recyclerview.layoutManager = gridLayoutManager
        list_recyclerview.adapter = adapter
    }

    override fun displayProgressBar() {
        list_progressbar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        list_progressbar.visibility = View.GONE
    }

    override fun hideContentList() {
        // The header logo is hidden and shown together with the list.
        header_logo.visibility = View.GONE
        list_recyclerview.visibility = View.GONE
    }

    override fun displayContentList() {
        header_logo.visibility = View.VISIBLE
        list_recyclerview.visibility = View.VISIBLE
    }

    // The icon and texts are always the quiz "no results" strings. contentType only decides where
    // the button leads.
    override fun displayEmptyView(contentType: ContentType) {
        list_errorview.setErrorIcon(R.drawable.sad)
        list_errorview.setErrorTitle(getString(R.string.resultsScreen_quiz_noResults_title_text))
        list_errorview.setErrorText(getString(R.string.resultsScreen_quiz_noResults_description_text))
        list_errorview.visibility = View.VISIBLE
        list_errorview.setErrorButtonListener(getString(R.string.resultsScreen_quiz_noResults_button_text)) {
            onEmptyButtonClicked(contentType)
        }
    }

    private fun onEmptyButtonClicked(contentType: ContentType) {
        //open content page
        val activity = activity
        // The button does nothing unless the host activity is MainActivity.
        if (activity is MainActivity) {
            // EXAM and TESTING lead to the TRAINING tab. Every other type leads to
            // COURSE_AND_QUIZ.
            if (ContentType.EXAM == contentType || ContentType.TESTING == contentType) {
                activity.selectMainBottomTab(ContentType.TRAINING)
            }
            else {
                activity.selectMainBottomTab(ContentType.COURSE_AND_QUIZ)
            }
        }
    }

    override fun displayResults(items: ArrayList<CategoryWithIconContentProgression>, resultContentType: ContentType) {
        // The content type goes with the list, because the adapter needs it for every bind.
        adapter.setItemList(items, resultContentType)
    }
    override fun openQuizResultsPage(category: Category, trainingType: TrainingType) {
        startActivity(QuizResultsActivity.getQuizResultStartingIntent(context, category, trainingType))

    }
    override fun openTrainingQuizPage(disciplineCategory: Category, contentType: TrainingType) {
        startActivity(QuizActivity.getQuizStartingIntent(context, disciplineCategory, TrainingType.EXAM))
    }

    override fun openDisciplinePage(category: CategoryWithIcon, childrenAvailability: CourseAndQuizAvailabilityCategoryWrapper) {
        // The availability flags are passed in the order quizzes, courses, annals. The last
        // argument of create and of getStartingIntent is null.
        startActivity(DisciplineActivity.getStartingIntent(
            context,
            CourseDisciplineListItem.create(
                category.category(),
                childrenAvailability.hasQuizzes(), childrenAvailability.hasCourses(), childrenAvailability.hasAnnals(),  null), null))
    }

}
