/*
 * Shows a category's posts as swipeable pages with a dot indicator and a start button that leads
 * to the dimension test quiz. The category comes from the arguments. On each resume the presenter
 * loads its posts and calls back displayPosts, may call hideStartQuizButton, and on a click may
 * call close and openTestQuiz. The fragment works either standalone, setting up its own toolbar,
 * or hosted inside ModalPagerPostsFragment, which close dismisses.
 */
package com.jaldevan.balthazar.android.ui.main.instructions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.ui.core.dialogs.ModalDialogFragment
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CoursePagerAdapter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity
import me.relex.circleindicator.CircleIndicator

class PagerPostsFragment : AbstractMainFragment<PagerPostsMvp.IPresenter>(), PagerPostsMvp.IView {

    /**
     * Read from the arguments in onViewCreated. It stays null when no category was passed, and
     * then no posts are loaded.
     */
    private var category: Category? = null

    override fun createPresenter(): PagerPostsMvp.IPresenter {
        val analyticsManager = DatasourceFactory.analyticsManager(context)
        val dataSource = DatasourceFactory.contentDatasource(context)
        return PagerPostsPresenter(analyticsManager, dataSource)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        category = arguments?.getParcelable(EXTRA_CATEGORY)
        // Only a fragment with no parent sets up its own toolbar. When hosted by the modal, the
        // title is passed to changeFragment instead.
        category?.takeIf { parentFragment == null }?.let {
            setupToolbar(it.title(), false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a new adapter is built each time the fragment comes back.
        category?.let {
            presenter.loadPosts(it)
        }
    }

    /**
     * IView methods
     */
    override fun displayPosts(posts: List<Post>) {
        // Uses childFragmentManager so the page fragments belong to this fragment.
        val pagerAdapter = CoursePagerAdapter(childFragmentManager, context, false)
        pagerAdapter.setCourseList(category, posts)
        requireView().findViewById<ViewPager>(R.id.list_view_pager).adapter = pagerAdapter

        // Bound after the adapter is set so the indicator reflects the pages of the new adapter.
        requireView().findViewById<CircleIndicator>(R.id.pager_indicator).setViewPager(
                requireView().findViewById(R.id.list_view_pager))

        // isEmbedded is true when a parent fragment hosts this one, so the presenter closes the
        // modal before opening the quiz.
        requireView().findViewById<ThemedButtonView>(R.id.btn_start).setOnClickListener { presenter?.onStartButtonClicked(parentFragment != null) }
    }

    override fun openTestQuiz(category: Category) {
        startActivity(QuizActivity.getDimensionTestQuizStartingIntent(context, category))
    }

    /**
     * Does nothing when the parent is not a ModalPagerPostsFragment, for example when the fragment
     * is used standalone.
     */
    override fun close() {
        (parentFragment as? ModalPagerPostsFragment)?.dismissAllowingStateLoss()
    }

    override fun hideStartQuizButton() {
        requireView().findViewById<ThemedButtonView>(R.id.btn_start).visibility = View.GONE
    }

    /**
     * Companion
     */
    companion object {

        /**
         * Shared by both newInstance methods, so the modal can pass its category straight on to
         * the inner fragment.
         */
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        fun newInstance(category: Category): PagerPostsFragment {

            val bundle =  Bundle().apply {
                putParcelable(EXTRA_CATEGORY, category)
            }

            return PagerPostsFragment().apply { this.arguments = bundle }
        }
    }

    /**
     * Modal
     */
    class ModalPagerPostsFragment: ModalDialogFragment() {

        /**
         * Each onStart replaces the hosted content with a fresh PagerPostsFragment for the
         * category in the arguments. Without a category, nothing is shown.
         */
        override fun onStart() {
            super.onStart()

            val category = arguments?.getParcelable<Category>(EXTRA_CATEGORY)
            category?.let { category ->
                changeFragment(PagerPostsFragment.newInstance(category), null, category.title())
            }
        }

        companion object {

            fun newInstance(category: Category): ModalPagerPostsFragment {

                val bundle =  Bundle().apply {
                    putParcelable(EXTRA_CATEGORY, category)
                }

                return ModalPagerPostsFragment().apply { this.arguments = bundle }
            }
        }
    }
}
