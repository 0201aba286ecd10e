/*
 * Shows a quiz's per-domain scores as colored progress rows, plus optional rendered post content.
 * newInstance stores the Post in the arguments. Once the view exists, onViewCreated hands that
 * Post to the presenter built by createPresenter. The IView methods then update the screen:
 * displayProgress shows the loader, displayResults hides it and rebuilds the rows, and
 * displayPostContent shows or hides the web view. Every row is inflated by doInitLine and appended
 * through the initLine extension into the single group_lines_top container.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.BaseApplication
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.quiz.Dimension
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.views.LoaderView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class ResultsDomainsFragment : AbstractMainFragment<ResultsDomainsMvp.IPresenter>(), ResultsDomainsMvp.IView {

    /**
     * The presenter reads content through the datasource obtained from the fragment's current
     * context.
     */
    override fun createPresenter(): ResultsDomainsMvp.IPresenter {
        val datasource = DatasourceFactory.contentDatasource(context)
        return ResultsDomainsPresenter(contentDatasource = datasource)
    }

    companion object {

        const val EXTRA_POST = "EXTRA_POST"

        /**
         * The Post travels as a Parcelable argument under EXTRA_POST, so it stays with the
         * fragment's arguments and is read back in onViewCreated.
         */
        fun newInstance(post: Post) : ResultsDomainsFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_POST, post)
            val fragment = ResultsDomainsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_results_domains, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments at all the presenter is never asked to load. A Bundle without
        // EXTRA_POST still calls it, with a null post.
        if (arguments != null) {
            val post = arguments?.getParcelable<Post>(EXTRA_POST)
            presenter.loadResultsForPost(post)
        }
    }

    override fun displayProgress() {
        requireView().findViewById<LoaderView>(R.id.progress).visibility = View.VISIBLE
    }

    override fun displayResults(
        top: Map<String, Float>,
        medium: Map<String, Float>,
        worst: Map<String, Float>,
        mapDimensionSored: List<Map.Entry<Dimension, Int>>?
    ) {
        // Clears and refills one container. Top, medium and worst entries are appended in that
        // order with tiers 0, 1 and 2, so a row's color comes from the map it was in, not from its
        // value.
        requireView().findViewById<LoaderView>(R.id.progress).visibility = View.GONE
        //Tops

        requireView().findViewById<LinearLayout>(R.id.group_lines_top).removeAllViews()
        // NaN scores get no row; others are rounded to the nearest int, e.g. 72.6 becomes 73%.
        top.forEach { (title, value) ->
            if (!value.isNaN()) {
                requireView().findViewById<LinearLayout>(R.id.group_lines_top).initLine(title, value.roundToInt())
            }
        }

        medium.forEach { (title, value) ->
            if (!value.isNaN()) {
                requireView().findViewById<LinearLayout>(R.id.group_lines_top).initLine(title, value.roundToInt(), tiers = 1)
            }
        }
        worst.forEach { (title, value) ->
            if (!value.isNaN()) {
                requireView().findViewById<LinearLayout>(R.id.group_lines_top).initLine(title, value.roundToInt(), tiers = 2)
            }
        }

        // Only in cheat mode with a non-null list: txt_debug is reset to a header, then one line
        // per dimension is appended with its name, score and min–max range.
        if (BaseApplication.isCheatMode(context) && mapDimensionSored != null) {
         requireView().findViewById<TextView>(R.id.txt_debug).let {
                it.text = "DEBUG : Scores dimensions obtenus \n"
                for (entry in mapDimensionSored) {
                    with(entry.key) {
                        val value = entry.value
                        requireView().findViewById<TextView>(R.id.txt_debug).append("$name = $value    ($min à $max)\n")
                    }
                }
            }
        }
    }

    /**
     * doInitLine inflates the row without attaching it, so this addView is what places it in the
     * group.
     */
    private fun ViewGroup.initLine(title: String, value: Int, tiers: Int = 0) {
        this.apply {
            addView(
                doInitLine(title, value, tiers)
            )
        }
    }

    /**
     * Inflates a row using the top container only for layout params, fills title and "N%" text,
     * positions the guideline, styles the bar by tier, sets progress, and returns the detached
     * row.
     */
    private fun doInitLine(title: String, value: Int, tiers: Int = 0): ViewGroup {
        return LayoutInflater.from(requireContext())
            .inflate(R.layout.item_course_and_quiz_result_progress, requireView().findViewById<LinearLayout>(R.id.group_lines_top), false)
            .run {
                this as ViewGroup
                val txt_title = findViewById<TextView>(com.jaldevan.bonsplans.R.id.txt_title)
                txt_title.text = title
                val txt_value = findViewById<TextView>(com.jaldevan.bonsplans.R.id.txt_value)
                txt_value.text = "$value" + "%"
                val progressBar = findViewById<ProgressBar>(com.jaldevan.bonsplans.R.id.progress_bar)
                val guideline = findViewById<Guideline>(R.id.guideline)
                progressBar.max = 100
                // The guideline is clamped to 3–93 percent of the width: value 0 gives 0.03, 50
                // gives 0.5, and 100 gives 0.93.
                guideline.setGuidelinePercent(min(max(3, value),93) / 100f)
                // Tier 0 gets the over-50 drawable and correct color, and tier 1 the neutral ones.
                // Any other tier falls to the under-50 drawable and incorrect color.
                when (tiers) {
                    0 -> {
                        progressBar.progressDrawable = ContextCompat.getDrawable(
                            requireContext(), R.drawable.progressbar_horizontal_course_and_quiz_progress_over_50
                        )
                        txt_value.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorProgressCorrect))
                    }
                    1 -> {
                        progressBar.progressDrawable = ContextCompat.getDrawable(
                            requireContext(), R.drawable.progressbar_horizontal_neutral
                        )
                        txt_value.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorProgressNeutral))
                    }
                    else -> {
                        progressBar.progressDrawable = ContextCompat.getDrawable(
                            requireContext(), R.drawable.progressbar_horizontal_course_and_quiz_progress_under_50
                        )
                        txt_value.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorProgressIncorrect))
                    }
                }
                // Unlike the guideline, progress uses the rounded value unclamped, against the max
                // of 100 set above.
                progressBar.progress = value
                this
            }
    }

    /**
     * When TextUtils reports the content non-empty, the web view is shown and renders it through
     * the COURSE mustache template; otherwise the web view is hidden.
     */
    override fun displayPostContent(content: String?) {
        if (!TextUtils.isEmpty(content)) {
            requireView().findViewById<BalthazarWebView>(R.id.content_web_view).visibility = View.VISIBLE
            val data: SimpleMustacheData = SimpleMustacheData.create("", content)
            requireView().findViewById<BalthazarWebView>(R.id.content_web_view)
                .loadMustacheTemplate(BalthazarWebViewTemplate.COURSE, data)
        } else {
            requireView().findViewById<BalthazarWebView>(R.id.content_web_view).visibility = View.GONE
        }
    }
}
