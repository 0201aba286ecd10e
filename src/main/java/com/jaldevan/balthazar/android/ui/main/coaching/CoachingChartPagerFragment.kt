/*
 * Draws one CoachingStatsResult as a scrollable combined chart for a single pager page, with bars
 * for study time and an optional dashed goal line. newInstance stores the result in the fragment
 * arguments. onViewCreated resolves the three colors first and then reads the result back, so the
 * color fields are set before displayBarCharts passes the result to generateStudyTimeBarData.
 * displayBarCharts builds the x labels, sets up the axes, merges the bar data with the line data
 * from generateGoalLineData, and scrolls to the newest bar. drawObjectiveLegend then fills the
 * legend text view under the chart.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.stats.EnumStatPeriodicity
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.views.charts.CustomCombinedChart
import com.jaldevan.balthazar.android.ui.core.views.charts.YMarkerView
import com.jaldevan.balthazar.android.utils.UIUtils
import com.jaldevan.balthazar.android.utils.WordUtils
import io.github.inflationx.calligraphy3.TypefaceUtils
import org.joda.time.LocalDateTime
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

class CoachingChartPagerFragment : Fragment() {
    companion object {
        private const val COLOR_GOAL_LINE = "#707070"
        /**
         * Caps how many x slots show at once, and is the reference count used to scale bar width
         * for shorter series.
         */
        private const val MAX_VISIBLE_BARS = 7
        private const val EXTRA_RESULT = "EXTRA_RESULT"

        /**
         * The result travels as a Parcelable argument, so the fragment can be recreated from its
         * arguments alone.
         */
        fun newInstance(coachingStatsResult: CoachingStatsResult): CoachingChartPagerFragment {
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_RESULT, coachingStatsResult)
            val fragment = CoachingChartPagerFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These stay 0 until onViewCreated sets them; bar colors read before that would come out as
     * zero.
     */
    private var colorGoalReached: Int = 0
    private var colorGoalNotReached: Int = 0
    private var colorChartBackground: Int = 0
    private val monthFormat: SimpleDateFormat = SimpleDateFormat("MMM", Locale.getDefault())
    private val dayOfWeekFormat: SimpleDateFormat = SimpleDateFormat("EEE", Locale.getDefault())
    private val dayFormat: SimpleDateFormat = SimpleDateFormat("dd/MM", Locale.getDefault())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_pager_combined_charts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        colorGoalReached = ContextCompat.getColor(requireContext(), R.color.colorProgressCorrect)
        colorGoalNotReached = ContextCompat.getColor(requireContext(), R.color.colorProgressIncorrect)
        colorChartBackground = ContextCompat.getColor(requireContext(), R.color.pale_grey)

        // With no result argument nothing is drawn, and the chart stays in its empty layout state.
        arguments?.getParcelable<CoachingStatsResult>(EXTRA_RESULT)?.let {
            displayBarCharts(it)
        }
    }

    private fun displayBarCharts(result: CoachingStatsResult) {
        val context = requireContext()

        val labelTypeface = TypefaceUtils.load(context.assets,
                requireContext().getString(R.string.fontAvenirHeavy))

        // xValue indexes xValues and yValues together, so yValues needs at least as many items as
        // xValues or the lookup throws. This entryList is used only to find the last bar to scroll
        // to; the bars drawn come from generateStudyTimeBarData.
        var xValue = 0
        val entryList = ArrayList<BarEntry>()
        val xLabels = ArrayList<String>()
        for (xVal in result.xValues) {
            val yVal = result.yValues[xValue].toInt()
            entryList.add(BarEntry(xValue.toFloat(), yVal.toFloat()))

            // A periodicity other than WEEK, MONTH or DAY adds no label, so xLabels ends up
            // shorter than the bars and the formatter falls back to printing the number.
            if (EnumStatPeriodicity.WEEK == result.periodicity) {
                val weekStr = getString(R.string.common_unit_time_week_short)
                val localDateTime = LocalDateTime.fromDateFields(xVal)
                xLabels.add(weekStr + "\n" + localDateTime.weekOfWeekyear)
            } else if (EnumStatPeriodicity.MONTH == result.periodicity) {
                xLabels.add(WordUtils.upperCaseFirstLetters(monthFormat.format(xVal)))
            } else if (EnumStatPeriodicity.DAY == result.periodicity) {
                // Dots are stripped and the name is cut to two characters, so "lun." becomes "lu",
                // then "Lu", with the "dd/MM" date on a second line.
                var dayOfWeekStr = dayOfWeekFormat.format(xVal).replace("\\.".toRegex(), "")
                if (dayOfWeekStr.length > 2) {
                    dayOfWeekStr = dayOfWeekStr.substring(0, 2)
                }
                val dayOfWeekStrFinal = WordUtils.capitalize(dayOfWeekStr)
                xLabels.add(dayOfWeekStrFinal + "\n" + dayFormat.format(xVal))
            }
            xValue++
        }

        // maxGoal stays 0 with no goals, so the axis height then depends only on the bars.
        var maxGoal = 0
        if (result.goalValues.isNotEmpty()) {
            maxGoal = Collections.max(result.goalValues).toInt()
        }
        val xAxis = requireView().findViewById<CustomCombinedChart>(R.id.combined_chart).xAxis
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        xAxis.valueFormatter = object : ValueFormatter() {

            override fun getFormattedValue(value: Float): String {
                // Only whole values inside the label range map to a label: 2.0 gives xLabels[2],
                // while 2.5 or 9.0 with seven labels returns "2.5" or "9.0". A negative whole
                // value passes the size check, makes get throw, and is caught and logged.
                if (value == Math.round(value).toFloat() && Math.round(value) < xLabels.size) {
                    try {
                        return xLabels.get(Math.round(value))
                    } catch (e: Exception) {
                        Timber.e("Could not get X label for value")
                    }

                }
                return value.toString()
            }
        }
        xAxis.textColor = ContextCompat.getColor(requireContext(), R.color.greyish_4)
        xAxis.textSize = 9f
        xAxis.typeface = labelTypeface

        val leftAxis = requireView().findViewById<CustomCombinedChart>(R.id.combined_chart).axisLeft
        leftAxis.setDrawGridLines(true)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.zeroLineColor = Color.TRANSPARENT
        leftAxis.textColor = ContextCompat.getColor(requireContext(), R.color.greyish_4)
        leftAxis.textSize = 9f
        leftAxis.gridColor = colorChartBackground
        // The axis always starts at zero, so bars are drawn from a zero baseline.
        leftAxis.axisMinimum = 0f
        leftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Values are rounded to whole minutes, so 37.6 is shown as "38" followed by the
                // short minute unit.
                return Math.round(value).toString() + " " + getString(R.string.common_unit_time_min_short)
            }
        }
        leftAxis.setTypeface(labelTypeface)

        var maxValue = 0
        for (yValue in result.yValues) {
            if (yValue.toInt() > maxValue) {
                maxValue = yValue.toInt()
            }
        }
        // The top is two units above the taller of the bars and the goals: bars up to 45 and goals
        // up to 60 give a maximum of 62.
        leftAxis.axisMaximum = (Math.max(maxValue, maxGoal) + 2).toFloat()

        val rightAxis = requireView().findViewById<CustomCombinedChart>(R.id.combined_chart).axisRight
        rightAxis.isEnabled = false

        val data = CombinedData()
        data.setData(generateStudyTimeBarData(result))

        //Weekly goal
        if (EnumStatPeriodicity.WEEK == result.periodicity
                && result.goalValues.any { it.toInt() > 0 }) {
            // The dashed line only appears for WEEK results with at least one goal above zero;
            // otherwise the chart holds only bars.
            data.setData(generateGoalLineData(result))
        }

        requireView().findViewById<CustomCombinedChart>(R.id.combined_chart).data = data

        val legend = requireView().findViewById<CustomCombinedChart>(R.id.combined_chart).legend
        legend.isEnabled = false

        val desc = requireView().findViewById<CustomCombinedChart>(R.id.combined_chart).description
        desc.isEnabled = false

        requireView().findViewById<CustomCombinedChart>(R.id.combined_chart).isHighlightFullBarEnabled = false
        requireView().findViewById<CustomCombinedChart>(R.id.combined_chart).isDragEnabled = true
        requireView().findViewById<CustomCombinedChart>(R.id.combined_chart).setScaleEnabled(false)
        requireView().findViewById<CustomCombinedChart>(R.id.combined_chart).setPinchZoom(false)

        data.setValueTypeface(labelTypeface)

        requireView().findViewById<CustomCombinedChart>(R.id.combined_chart).animateY(2000)
        // The last index plus 0.5, together with spaceMin of 0.5, leaves half a slot on each side
        // so the first and last bars are not cut off.
        xAxis.setAxisMaximum(data.xMax + 0.5f)

        requireView().findViewById<CustomCombinedChart>(R.id.combined_chart).xAxis.spaceMin = 0.5f
        requireView().findViewById<CustomCombinedChart>(R.id.combined_chart).invalidate()
        requireView().findViewById<CustomCombinedChart>(R.id.combined_chart).apply {
            // Highlighting is enabled on the data after it is attached so taps show the marker,
            // which formats values with the left axis formatter; the bar set's own highlight is
            // made transparent.
            this.data.isHighlightEnabled = true
            this.marker = YMarkerView(context, this.axisLeft.valueFormatter)
            // This has to run after data is set: longer series show seven slots and scroll by
            // dragging, and moveViewToX jumps to the newest bar. The empty check avoids indexing
            // an empty list.
            this.setVisibleXRangeMaximum(MAX_VISIBLE_BARS.toFloat())
            if (entryList.isNotEmpty()) {
                moveViewToX(entryList[entryList.size - 1].x)
            }
        }

        drawObjectiveLegend(result)
    }

    private fun drawObjectiveLegend(result: CoachingStatsResult) {
        // The legend is filled only when the fragment is attached and there is a positive weekly
        // objective; otherwise txt_legend keeps its layout content.
        if (context != null
                && result.currentObjectiveMinutesPerWeek > 0) {
            val sd = ContextCompat.getDrawable(requireContext(), R.drawable.shape_dashed_line)
            // setCompoundDrawables uses the drawable's own bounds, so they are set explicitly to
            // 25 by 4 dp.
            sd?.setBounds(0, 0, UIUtils.dpToPx(context, 25), UIUtils.dpToPx(context, 4))
            requireView().findViewById<TextView>(R.id.txt_legend).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            requireView().findViewById<TextView>(R.id.txt_legend).setCompoundDrawables(sd, null, null, null)
            // A non-empty objective label is appended after the title and a colon, so the text
            // reads as title, colon, label.
            if (!TextUtils.isEmpty(result.currentObjectiveLabel)) {
                requireView().findViewById<TextView>(R.id.txt_legend).text = "${getString(R.string.coachingScreen_goalSheet_title_text)} : ${result.currentObjectiveLabel}"
            } else {
                requireView().findViewById<TextView>(R.id.txt_legend).text = getString(R.string.coachingScreen_goalSheet_title_text)
            }
        }
    }

    /**
     * Colors follow entry order one for one. A bar is "not reached" when the value is below its
     * goal, the periodicity is neither DAY nor MONTH, and the weekly objective is at least 1. WEEK
     * with objective 120, a value of 90 and a goal of 120 gives "not reached"; the same numbers
     * under DAY give "reached". Bars past the end of goalValues are always "not reached".
     */
    private fun generateStudyTimeBarData(result: CoachingStatsResult): BarData {
        var xValue = 0
        val entryList = ArrayList<BarEntry>()
        val xColors = ArrayList<Int>()
        for (xVal in result.xValues) {
            val yVal = result.yValues[xValue].toInt()
            if (xValue <= result.goalValues.size - 1) {
                val goalVal = result.goalValues[xValue].toInt()
                if (yVal < goalVal
                        && EnumStatPeriodicity.DAY != result.periodicity
                        && EnumStatPeriodicity.MONTH != result.periodicity
                        && result.currentObjectiveMinutesPerWeek >= 1) {
                    xColors.add(colorGoalNotReached)
                } else {
                    xColors.add(colorGoalReached)
                }
            } else {
                xColors.add(colorGoalNotReached)
            }
            entryList.add(BarEntry(xValue.toFloat(), yVal.toFloat()))
            xValue++
        }

        val bardataset = BarDataSet(entryList, "")
        // Zero alpha and a transparent color keep a tapped bar from being tinted, leaving the
        // marker as the only feedback.
        bardataset.setHighLightAlpha(0)
        bardataset.setHighLightColor(Color.TRANSPARENT)

        val d = BarData(bardataset)
        bardataset.colors = xColors
        bardataset.setDrawValues(false)


        d.barWidth = 0.3f

        // Shorter series fill the same chart width with fewer slots, so the width is scaled to
        // keep bars the same size on screen: 3 bars give 0.3 × 3 / 7 ≈ 0.129 of a slot, which
        // matches 0.3 of a slot when seven are visible.
        if (entryList.size >= MAX_VISIBLE_BARS) {
            d.barWidth = 0.3f
        } else {
            d.barWidth = (0.3f * entryList.size.toFloat() / MAX_VISIBLE_BARS.toFloat())
        }

        return d
    }

    /**
     * One point per goal value at the same index as its bar, so line and bars line up. It is bound
     * to the left axis to share the bars' scale, dashed 12 on and 6 off, with no circles, values
     * or highlight indicator.
     */
    private fun generateGoalLineData(result: CoachingStatsResult): LineData {
        val colorLimit = Color.parseColor(COLOR_GOAL_LINE)
        val d = LineData()

        val entries = ArrayList<Entry>()
        var i = 0
        result.goalValues.forEach {
            entries.add(Entry(i.toFloat(), it.toInt().toFloat()))
            i++
        }
        val set = LineDataSet(entries, "")
        set.color = colorLimit
        set.lineWidth = 1f
        set.enableDashedLine(12f, 6f, 0f)
        set.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        set.fillColor = colorLimit
        set.valueTextSize = 9f
        set.valueTextColor = colorLimit
        set.highlightLineWidth = 0f
        set.setDrawHighlightIndicators(false)
        set.axisDependency = YAxis.AxisDependency.LEFT
        set.circleColors = listOf(colorLimit)
        set.setDrawCircles(false)
        set.setDrawCircleHole(false)
        d.addDataSet(set)
        d.setDrawValues(false)

        return d
    }
}
