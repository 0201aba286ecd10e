/*
 * Shows a post's per-dimension results as either a radar chart or a list of progress-bar lines.
 * onCreateView reads the post argument, sets displayAsRadarChart and inflates the matching layout.
 * onViewCreated passes the post to the presenter and looks up the chart view. displayProgress,
 * displayPostContent and displayResults are the IView callbacks, and each dereferences view with
 * !!, so they need the view to exist. Result values are treated as percentages from 0 to 100 by
 * both renderings.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Guideline

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.jaldevan.balthazar.android.BaseApplication
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.quiz.Dimension
import com.jaldevan.balthazar.android.ui.core.views.LoaderView
import com.jaldevan.balthazar.android.ui.core.views.charts.CustomRadarChart
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.WordUtils

import io.github.inflationx.calligraphy3.TypefaceUtils

import kotlin.math.roundToInt

class ResultsSkillsFragment : AbstractMainFragment<ResultsSkillsMvp.IPresenter>(), ResultsSkillsMvp.IView {

    /**
     * Set in onViewCreated from the inflated layout. It is used only when displayAsRadarChart is
     * true.
     */
    private var radarChartView: CustomRadarChart? = null
    /**
     * Set once in onCreateView. It decides which layout was inflated and which branch
     * displayResults takes, so the two always agree.
     */
    private var displayAsRadarChart: Boolean = false

    override fun createPresenter(): ResultsSkillsMvp.IPresenter {
        val contentDatasource = DatasourceFactory.contentDatasource(context)
        val analyticsManager = DatasourceFactory.analyticsManager(context)

        return ResultsSkillsPresenter(contentDatasource, analyticsManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val currentPost = arguments?.getParcelable<Post>(EXTRA_POST)
        // Any other display type, a missing post or a null type falls back to the lines layout.
        displayAsRadarChart = "radar" == currentPost?.dimensionsResultDisplayType()
        return if (displayAsRadarChart) {
            inflater.inflate(R.layout.fragment_results_skills_radar, container, false)
        } else {
            inflater.inflate(R.layout.fragment_results_skills, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (arguments != null) {
            val post = arguments!!.getParcelable<Post>(EXTRA_POST)
            // The post may be null here, because loadResultsForPost accepts Post?.
            presenter.loadResultsForPost(post)
        }

        radarChartView = view.findViewById(R.id.radar_chart_view)
    }

    override fun displayPostContent(content: String) {
        val template = BalthazarWebViewTemplate.COURSE
        val data = SimpleMustacheData.create("", content)
        view!!.findViewById<BalthazarWebView>(R.id.content_web_view).loadMustacheTemplate(template, data)
    }

    override fun displayProgress() {
        view!!.findViewById<LoaderView>(R.id.progress).visibility = View.VISIBLE
    }

    override fun displayResults(dimensionsResultMap: Map<Dimension, Float>) {
        // Hides the loader that displayProgress made visible.
        view!!.findViewById<LoaderView>(R.id.progress).visibility = View.GONE
        if (displayAsRadarChart) {
            initRadarChart()
            val data = buildRadarDataChart(dimensionsResultMap)
            radarChartView?.data = data
            radarChartView?.invalidate()
        } else {
            // Display by lines
            view!!.findViewById<LinearLayout>(R.id.group_lines).removeAllViews()
            // The container was cleared just above, so a repeated call replaces the lines instead
            // of appending duplicates. Each entry shows its rounded percentage, and the debug
            // score converts the percentage back to raw points: with max 40 and points 62.5, the
            // line shows 63% and the debug score is 25.
            for ((dimension, points) in dimensionsResultMap) {
                initLine(dimension, points.roundToInt(), dimension.max * points / 100)
            }
        }
    }

    private fun initLine(dimension: Dimension, score: Int, debugScore: Float) {
        // A score below MIN_SCORE_TO_DISPLAY is drawn as 5%, so a 0 still shows a sliver. The
        // debug score keeps the real value.
        val line = doInitLine(dimension, Math.max(score, MIN_SCORE_TO_DISPLAY), debugScore)
        view!!.findViewById<LinearLayout>(R.id.group_lines).addView(line)
    }

    private fun doInitLine(dimension: Dimension, score: Int, debugScore: Float): ViewGroup {
        val line = LayoutInflater.from(context).inflate(R.layout.item_course_and_quiz_result_progress, view!!.findViewById<LinearLayout>(R.id.group_lines), false) as ViewGroup
        // In cheat mode the title also shows raw points out of the dimension max, for example
        // "Logic (25/40)". toInt truncates, so 25.9 shows as 25.
        if (BaseApplication.isCheatMode(context)) {
            line.findViewById<TextView>(com.jaldevan.bonsplans.R.id.txt_title).text = dimension.name + " (" + debugScore.toInt() + "/" + dimension.max + ")"
        } else {
            line.findViewById<TextView>(com.jaldevan.bonsplans.R.id.txt_title).text = dimension.name
        }
        line.findViewById<TextView>(com.jaldevan.bonsplans.R.id.txt_value).text = "$score%"
        line.findViewById<TextView>(com.jaldevan.bonsplans.R.id.txt_value).setTextColor(AppThemeManager.getLighterMainColor())

        val progressBar = line.findViewById<ProgressBar>(com.jaldevan.bonsplans.R.id.progress_bar)
        val guideline = line.findViewById<Guideline>(R.id.guideline)

        // The guideline fraction is clamped to 3–93 percent. A score of 98 gives 0.93 and a score
        // of 50 gives 0.50. Scores arriving through initLine are already at least 5, so only the
        // upper bound takes effect.
        val coefForGuidelinePosition = ((Math.max(3, score).coerceAtMost(93)).toFloat()) / 100f
        // The max is fixed at 100 before progress is set, so the score fills the bar as a
        // percentage.
        progressBar.max = 100
        guideline.setGuidelinePercent(coefForGuidelinePosition)
        progressBar.progress = score

        return line
    }

    /**
     * Restyles the chart on every displayResults call: a one-second linear animation on both axes,
     * no legend and no rotation. The y axis is fixed to 0–100 with hidden labels, so percentages
     * span the full radius whatever the data range.
     */
    private fun initRadarChart() {
        radarChartView?.run {
            description.isEnabled = false
            webLineWidth = 1f
            webColor = Color.LTGRAY
            webLineWidthInner = 1f
            webColorInner = AppThemeManager.getLighterMainColor()
            webAlpha = 100

            isRotationEnabled = false
            setTouchEnabled(true)

            animateXY(1000, 1000,
                    Easing.Linear,
                    Easing.Linear)
            xAxisSubtitleColor = AppThemeManager.getMainColor()
            setCircleColor(AppThemeManager.getMainColor())

            val l = legend
            l.isEnabled = false

            val yAxis = yAxis
            yAxis.setDrawLabels(false)
            yAxis.axisMinimum = 0f
            yAxis.axisMaximum = 100f
            yAxis.labelCount = 4
        }
    }

    /**
     * Builds a single user dataset, walking the map keys in iteration order. labels and scores are
     * filled in that same order, so the x-axis formatter can look them up by entry index.
     */
    private fun buildRadarDataChart(results: Map<Dimension, Float>): RadarData {
        val context = requireContext()
        val dataSets = mutableListOf<IRadarDataSet>()
        val entries = mutableListOf<RadarEntry>()
        val entriesMax = mutableListOf<RadarEntry>()
        val labels = mutableListOf<String>()
        val scores = mutableListOf<Int>()
        for (dimension in results.keys) {
            labels.add(dimension.name)
            // toInt truncates, so 62.7 is labelled 62% here while the chart point stays at 62.7.
            scores.add(results[dimension]!!.toInt())
            entries.add(RadarEntry(results[dimension]!!))
            entriesMax.add(RadarEntry(100f))
        }

        val setUserValues = RadarDataSet(entries, "")
        setUserValues.color = AppThemeManager.getMainColor()
        setUserValues.fillColor = AppThemeManager.getLighterMainColor()
        setUserValues.fillAlpha = 255
        // The filled area is drawn only on API 21 and above; older devices get just the outline.
        setUserValues.setDrawFilled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        setUserValues.lineWidth = 2f
        dataSets.add(setUserValues)

        val xAxis = radarChartView!!.xAxis
        xAxis.typeface = TypefaceUtils.load(context.assets, context.getString(R.string.fontAvenirMedium))
        xAxis.textSize = 11f
        xAxis.yOffset = 0f
        xAxis.xOffset = 0f
        xAxis.textColor = Color.DKGRAY
        xAxis.valueFormatter = object : ValueFormatter() {

            override fun getFormattedValue(value: Float): String {
                // The axis value is an entry index. The modulo keeps it inside the label list, so
                // index 5 with 5 labels maps back to label 0.
                var label = labels[value.toInt() % labels.size]

                // Wrap label if 12 characters or more
                if (label.length >= 12) {
                    label = WordUtils.wrap(label, 12, "\n", false, " ")
                    val labelSplit = label.split("\n").toTypedArray()
                    // Only the first two wrapped lines are kept, with "..." appended to the second
                    // when the wrap produced more.
                    if (labelSplit.size > 2) {
                        label = labelSplit[0] + "\n" + labelSplit[1] + "..."
                    }
                }
                // The percentage goes on its own line under the name, for example "Logic\n62%".
                label += "\n" + scores[value.toInt() % labels.size] + "%"
                return label
            }

        }

        xAxis.setDrawLimitLinesBehindData(true)

        val data = RadarData(dataSets)
        data.setValueTextSize(10f)
        // Point values are hidden because each score already appears in its axis label.
        data.setDrawValues(false)
        data.isHighlightEnabled = true
        return data
    }

    companion object {

        /**
         * Bundle key for the Post. newInstance writes it, and onCreateView and onViewCreated read
         * it.
         */
        const val EXTRA_POST = "EXTRA_POST"
        /**
         * Minimum percent applied to the line display only; radar entries use the raw value.
         */
        const val MIN_SCORE_TO_DISPLAY = 5

        /**
         * Stores the post in the arguments so both lifecycle methods can read it after the
         * fragment is recreated.
         */
        fun newInstance(post: Post): ResultsSkillsFragment {
            val fragment = ResultsSkillsFragment()

            val bundle = Bundle()
            bundle.putParcelable(EXTRA_POST, post)
            fragment.arguments = bundle

            return fragment
        }
    }

}
