/*
 * Drives the dimension test tab from a category passed in the fragment arguments. Each button
 * hands its click to the presenter, and the presenter answers through the display, open and toggle
 * methods. The category is read in onViewCreated and loadData runs on every resume, so the
 * presenter can choose among three states, and showButtons turns that state into the start
 * button's text and which of the results and reset buttons show. The quiz and the results open as
 * new activities.
 */
package com.jaldevan.balthazar.android.ui.main.test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.SharingType
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity
import com.jaldevan.balthazar.android.ui.main.instructions.PagerPostsFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.DimensionTestResultsActivity

/**
 * The dimension test tab: starts, continues or redoes the test, and opens its results once done.
 */
class SingleTestFragment : AbstractMainFragment<SingleTestMvp.IPresenter>(), SingleTestMvp.IView {

    private var category: Category? = null

    override fun createPresenter(): SingleTestMvp.IPresenter {
        // The presenter is built from the analytics manager, content datasource and shared
        // preferences; requireContext throws if the fragment is not attached when this runs.
        return SingleTestPresenter(DatasourceFactory.analyticsManager(context), DatasourceFactory.contentDatasource(context),
                SharedPreferencesUtils.getInstance(requireContext()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_single_test, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a category argument the toolbar, title and loadData are all skipped, though the
        // buttons still forward clicks.
        category = arguments?.getParcelable(EXTRA_CATEGORY)
        // The safe calls drop clicks that arrive while there is no presenter.
        view.findViewById<View>(R.id.single_test_start_button).setOnClickListener { presenter?.onStartOrContinueTestClicked() }
        view.findViewById<View>(R.id.single_test_results_button).setOnClickListener { presenter?.onResultsButtonClicked() }
        view.findViewById<View>(R.id.single_test_reset_button).setOnClickListener { presenter?.onResetButtonClicked() }
        view.findViewById<View>(R.id.single_test_share_button).setOnClickListener { presenter?.onShareAppClicked() }
        category?.let {
            setupToolbar(it.title(), false)
            view.findViewById<TextView>(R.id.single_test_title_textview).text = it.title()
        }
    }

    /**
     * The state is read again on every resume, so coming back from the test shows its progress.
     */
    override fun onResume() {
        super.onResume()
        category?.let { presenter?.loadData(it) }
    }

    override fun displayAsNotStarted() {
        showButtons(R.string.dimensionTestScreen_start_button_text, results = false, reset = false)
    }

    override fun displayAsInProgress() {
        showButtons(R.string.dimensionTestScreen_continue_button_text, results = false, reset = true)
    }

    override fun displayAsFinished() {
        showButtons(null, results = true, reset = true)
    }

    /**
     * For example displayAsInProgress passes the continue text with results false and reset true,
     * so start reads continue, results is gone and reset shows; displayAsFinished passes null,
     * which hides the start button. A call after the view is destroyed returns without doing
     * anything.
     */
    private fun showButtons(startTextRes: Int?, results: Boolean, reset: Boolean) {
        val view = view ?: return
        val startButton = view.findViewById<TextView>(R.id.single_test_start_button)
        if (startTextRes != null) {
            startButton.setText(startTextRes)
            startButton.visibility = View.VISIBLE
        } else {
            startButton.visibility = View.GONE
        }
        view.findViewById<View>(R.id.single_test_results_button).visibility = if (results) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.single_test_reset_button).visibility = if (reset) View.VISIBLE else View.GONE
    }

    override fun displayTutorial(instructionsCategory: Category) {
        // The tutorial shows as a modal dialog in the child fragment manager, tagged with its
        // class's simple name.
        PagerPostsFragment.ModalPagerPostsFragment.newInstance(instructionsCategory)
                .show(childFragmentManager, PagerPostsFragment.ModalPagerPostsFragment::class.java.simpleName)
    }

    override fun openDimensionTestQuizPage(category: Category) {
        startActivity(QuizActivity.getDimensionTestQuizStartingIntent(context, category))
    }

    override fun openResultsPage(category: Category) {
        // No result category is passed, so the results activity receives a null one for it.
        startActivity(DimensionTestResultsActivity.getStartingIntent(requireContext(), category, null))
    }

    override fun toggleProgress(show: Boolean) {
        toggleProgressDialog(show)
    }

    override fun displayShareAppDialog() {
        // The shared text is the app's label as read from the package manager.
        val name = requireActivity().packageManager.getApplicationLabel(requireActivity().applicationInfo)
        displayShareDialog(SharingType.APPLICATION, null, name.toString())
    }

    companion object {

        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        fun newInstance(category: Category): SingleTestFragment {
            return SingleTestFragment().apply {
                arguments = Bundle().apply { putParcelable(EXTRA_CATEGORY, category) }
            }
        }
    }
}
