/*
 * Shows the results of a dimension test as swipeable pages, one per post, while a presenter loads
 * the data and decides what the screen does next. The category ids and the reset-button flag
 * travel through the fragment arguments: newInstance writes them and onCreate reads them back.
 * onViewCreated builds the pager, and onResume asks the presenter to load the category. The
 * presenter then calls back into setupPosts or displayAsEmpty, or into one of the navigation
 * methods. Each page shown is reported back to the presenter, and the tab wiring depends on which
 * activity hosts the fragment.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.CategoryLibraryType
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.views.CustomIconCenteredTextView
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBorderButtonView
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo.LibraryBookInfoActivity
import com.jaldevan.balthazar.android.ui.oral.video.review.VideoAutoReviewActivity

/**
 * Listens to its own pager so that it can report each page the user sees. It also listens to its
 * error view so that the empty state's button reaches the presenter.
 */
class DimensionTestResultsFragment : AbstractMainFragment<DimensionTestResultsMvp.IPresenter>(),
    DimensionTestResultsMvp.IView,
    ViewPager.OnPageChangeListener,
    ErrorView.ErrorButtonListener {

    companion object {
        private const val CATEGORY_ID_BUNDLE_KEY = "CATEGORY_ID_BUNDLE_KEY"
        private const val CATEGORY_RESULTS_BUNDLE_KEY = "CATEGORY_RESULTS_BUNDLE_KEY"
        /**
         * Only the three-argument newInstance writes this key, so a fragment built with the other
         * factory reads false and leaves the reset button untouched.
         */
        private const val RESET_BUTTON = "SHOW_RESET_BUTTON"

        /**
         * A null categoryResults stores a null string under its key, and onCreate reads that back
         * as a null results id.
         */
        fun newInstance(
            category: Category,
            categoryResults: Category?
        ): DimensionTestResultsFragment {
            val arguments = Bundle()
            arguments.putString(CATEGORY_ID_BUNDLE_KEY, category.id())
            arguments.putString(CATEGORY_RESULTS_BUNDLE_KEY, categoryResults?.id())

            val fragment = DimensionTestResultsFragment()
            fragment.arguments = arguments
            return fragment
        }

        fun newInstance(category: Category, categoryResults: Category?, displayResetButton: Boolean): DimensionTestResultsFragment {
            val arguments = Bundle()
            arguments.putString(CATEGORY_ID_BUNDLE_KEY, category.id())
            arguments.putString(CATEGORY_RESULTS_BUNDLE_KEY, categoryResults?.id())
            arguments.putBoolean(RESET_BUTTON, displayResetButton)

            val fragment = DimensionTestResultsFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    private var adapter: DimensionTestResultsPagerAdapter? = null
    /**
     * Both ids stay null until onCreate finds the category key in the arguments, and they are
     * passed to the presenter as they are, null included.
     */
    private var categoryDimensionTestId: String? = null
    private var categoryDimensionResultsId: String? = null
    private var displayResetButton = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            // All three values are read only when the category key is present; otherwise the ids
            // stay null and the reset flag stays false.
            if (arguments.containsKey(CATEGORY_ID_BUNDLE_KEY)) {
                categoryDimensionTestId = arguments.getString(
                    CATEGORY_ID_BUNDLE_KEY
                )
                categoryDimensionResultsId = arguments.getString(CATEGORY_RESULTS_BUNDLE_KEY)
                displayResetButton = arguments.getBoolean(RESET_BUTTON, false)
            }
        }
    }

    /**
     * Builds the presenter from four managers that DatasourceFactory creates from the fragment's
     * current context.
     */
    override fun createPresenter(): DimensionTestResultsMvp.IPresenter {
        val context = context
        val contentDataSource = DatasourceFactory.contentDatasource(context)
        val analyticsManager = DatasourceFactory.analyticsManager(context)
        val libraryBookManager = DatasourceFactory.libraryBookManager(context)
        val nomadPlusManager = DatasourceFactory.nomadPlusManager(context)

        return DimensionTestResultsPresenter(
            contentDataSource,
            analyticsManager,
            libraryBookManager,
            nomadPlusManager
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_results_dimensions_test, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the child fragment manager, so the result page fragments are nested inside this
        // fragment.
        adapter =
            DimensionTestResultsPagerAdapter(childFragmentManager)

        // Keeps up to three pages on each side of the current one alive. With four posts, all
        // pages stay created while the first one is shown.
        requireView().findViewById<ViewPager>(R.id.results_viewpager).offscreenPageLimit = 3
        requireView().findViewById<ViewPager>(R.id.results_viewpager).adapter = adapter
        requireView().findViewById<ViewPager>(R.id.results_viewpager).addOnPageChangeListener(this)

        // When the flag is false, the button is neither shown nor given a click listener here.
        if (displayResetButton) {
            requireView().findViewById<ThemedBorderButtonView>(R.id.btn_reset).visibility = View.VISIBLE
            requireView().findViewById<ThemedBorderButtonView>(R.id.btn_reset).setOnClickListener { onResetQuizClicked() }
        }
    }

    /**
     * Reloads on every resume, so the results are fetched again after returning from another
     * activity.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadCategory(categoryDimensionTestId, categoryDimensionResultsId)
    }

    override fun getTabLayoutViewPager(): ViewPager? {
        return requireView().findViewById(R.id.results_viewpager)
    }

    /**
     * Replaces the pages with the given posts, wires the tabs for the host activity, and clears
     * any empty state shown earlier.
     */
    override fun setupPosts(posts: List<Post>) {
        adapter?.setItemList(posts)

        //setup tabs
        if (activity is MainActivity) {
            setupViewPagerForMainTabLayout(requireView().findViewById<ViewPager>(R.id.results_viewpager))
        } else if (activity is DimensionTestResultsActivity) {
            val tabLayout = activity!!.findViewById<TabLayout>(R.id.tablayout)
            // The separate tab strip is shown only when there are at least two posts; a single
            // post is never given tabs by this branch.
            if (tabLayout != null && posts.size > 1) {
                tabLayout.visibility = View.VISIBLE
                tabLayout.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.results_viewpager))
            }
        }

        // ViewPager does not call onPageSelected for the page shown first, so page 0 is reported
        // by hand. An empty list reports nothing.
        if (posts.isNotEmpty()) {
            //track the first page as seen
            presenter.onPageSelected(0)
        }

        hideEmptyState()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        //track current page as seen
        presenter.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Clears the icon, the texts and the listener before hiding the view, so nothing from an
     * earlier displayAsEmpty is left behind.
     */
    private fun hideEmptyState() {
        requireView().findViewById<ErrorView>(R.id.content_error_view).setErrorIcon(0)
        requireView().findViewById<ErrorView>(R.id.content_error_view).setErrorTitle(null)
        requireView().findViewById<ErrorView>(R.id.content_error_view).setErrorText(null)
        requireView().findViewById<ErrorView>(R.id.content_error_view).setErrorButtonListener(null)
        requireView().findViewById<ErrorView>(R.id.content_error_view).visibility = View.GONE
    }

    /**
     * Asks for confirmation before resetting. Only the positive button reaches the presenter, and
     * the "don't ask again" flag is ignored by both callbacks.
     */
    private fun onResetQuizClicked() {
        val defaultDialog = BigDialogFragment.newInstance(
                getString(R.string.bilanCompetences_test_done_retryConfirmationPopin_title),
                getString(R.string.bilanCompetences_test_done_retryConfirmationPopin_message),
                getString(R.string.courseAndQuiz_quizResult_restart_button_text),
                getString(R.string.common_alert_cancelButton_text),
                R.layout.dialog_simple
        )
        defaultDialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(isDontAskAgainChecked: Boolean) {
                presenter?.onResetButtonClicked()
            }

            override fun onNegativeButtonClicked(isDontAskAgainChecked: Boolean) {}
        })
        defaultDialog.show(fragmentManager!!, "reset-dialog")
    }

    /**
     * Shows a locked empty state whose button says continue if the quiz was started and start if
     * not. The fragment itself is the button listener, so a tap reaches onErrorButtonClicked. The
     * pager is emptied as well.
     */
    override fun displayAsEmpty(quizStarted: Boolean) {
        requireView().findViewById<ErrorView>(R.id.content_error_view).setErrorIcon(R.drawable.ic_locked)
        requireView().findViewById<ErrorView>(R.id.content_error_view).setErrorTitle(null)
        requireView().findViewById<ErrorView>(R.id.content_error_view).setErrorText(R.string.bilanCompetences_result_testtodo_text)
        requireView().findViewById<ErrorView>(R.id.content_error_view).visibility = View.VISIBLE
        requireView().findViewById<ErrorView>(R.id.content_error_view)
            .setErrorButtonListener(
                getString(
                    if (quizStarted) R.string.common_progression_continue_label else R.string.common_progression_start_label),
                this)
        adapter?.setItemList(emptyList())
        setupViewPagerForMainTabLayout(requireView().findViewById<ViewPager>(R.id.results_viewpager))
    }

    override fun onErrorButtonClicked() {
        presenter.onEmptyViewActionButtonClicked()
    }

    /**
     * Finishes the host activity first, so leaving the quiz does not return to these results.
     */
    override fun openTestQuizPage(dimensionTestCategory: Category) { //finish current activity
        if (activity != null) {
            activity!!.finish()
        }
        //open quiz page
        startActivity(QuizActivity.getDimensionTestQuizStartingIntent(context!!, dimensionTestCategory))
    }

    /**
     * Only the ORIENTATION and ORAL types change the label; any other type keeps the label already
     * set. The click goes through the presenter, not straight to openLibraryBookPage.
     */
    override fun displayMoreFromLibraryBookButton(
            libraryBookAssociated: LibraryBook,
            libraryType: CategoryLibraryType) {
        when {
            libraryType === CategoryLibraryType.ORIENTATION -> {
                requireView().findViewById<CustomIconCenteredTextView>(R.id.btn_open_book_linked)
                        .setText(R.string.courseAndQuiz_quizResult_libraryType_orientation_button_text)
            }
            libraryType === CategoryLibraryType.ORAL -> {
                requireView().findViewById<CustomIconCenteredTextView>(R.id.btn_open_book_linked)
                        .setText(R.string.courseAndQuiz_quizResult_libraryType_oral_button_text)
            }
        }
        requireView().findViewById<CustomIconCenteredTextView>(R.id.btn_open_book_linked).visibility = View.VISIBLE
        requireView().findViewById<CustomIconCenteredTextView>(R.id.btn_open_book_linked).setOnClickListener {
            presenter?.onOpenLibraryBookButtonClicked(
                libraryBookAssociated
            )
        }
    }

    override fun openLibraryBookPage(libraryBookAssociated: LibraryBook) {
        startActivity(LibraryBookInfoActivity.getStartingIntent(context!!, libraryBookAssociated))
    }

    /**
     * Closes the results screen and opens the review of the last saved video.
     */
    override fun openVideoReviewPage() {
        if (activity != null) {
            activity!!.finish()
        }

        startActivity(VideoAutoReviewActivity.getStartingIntentForLastSavedVideo(context!!))
    }

    override fun closePage() {
        if (activity != null) {
            activity!!.finish()
        }
    }

    override fun hideResetButton() {
        requireView().findViewById<ThemedBorderButtonView>(R.id.btn_reset).visibility = View.GONE
    }
}
