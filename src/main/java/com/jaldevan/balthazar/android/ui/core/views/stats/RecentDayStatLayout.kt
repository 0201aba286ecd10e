/*
 * Shows one day's study time as a two-letter weekday label and a minutes value, and colours the
 * label's background by whether the day reached a daily share of the weekly goal. init runs from
 * every constructor and caches the views, formats, colours and popup offset that the other methods
 * read. setValue fills the texts, picks the colour, starts tint and pop animations that get longer
 * with the index, and sets a click listener that shows the date in a popup.
 */
package com.jaldevan.balthazar.android.ui.core.views.stats

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats
import com.jaldevan.balthazar.android.utils.AnimateUtils
import com.jaldevan.balthazar.android.utils.UIUtils
import com.jaldevan.balthazar.android.utils.WordUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.min

class RecentDayStatLayout: LinearLayout {

    private var txtLabel: TextView? = null
    private var txtValue: TextView? = null

    private var dateFormat: SimpleDateFormat? = null
    private var popupDateFormat: SimpleDateFormat? = null

    private var colorOK = 0
    private var colorKO = 0
    private var colorNeutral = 0

    private var offsetPopup = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_daystat, this, true)

        // Lets the label, enlarged by the pop animation, draw past this layout's bounds instead of
        // being clipped.
        clipChildren = false

        dateFormat = SimpleDateFormat("EEE", Locale.getDefault())
        popupDateFormat = SimpleDateFormat("dd/MM", Locale.getDefault())
        // How far the date popup is lifted; displayPopupWindow applies it as a negative y offset.
        offsetPopup = UIUtils.dpToPx(context, 30)

        txtLabel = findViewById(R.id.txt_label)
        txtValue = findViewById(R.id.txt_value)

        colorOK = ContextCompat.getColor(context, R.color.colorProgressCorrect)
        colorKO = ContextCompat.getColor(context, R.color.colorProgressIncorrect)
        colorNeutral = Color.parseColor("#dedede")
    }

    fun setValue(dayStats: CoachingDayStats, index: Int) {
        // Builds the label from the locale's abbreviated weekday by stripping dots, cutting it to
        // two characters and capitalizing it, e.g. French "lun." becomes "Lu" and English "Mon"
        // becomes "Mo".
        var day = dateFormat!!.format(dayStats.dayAsDateTime.toDate())
        day = day.replace("\\.".toRegex(), "")

        if (day.length > 2) {
            day = day.substring(0, 2)
        }

        day = WordUtils.capitalize(day)

        txtLabel?.text = day

        if (dayStats.studyTime > 0) {
            txtValue?.text = dayStats.studyTime.toString() + " " + context.getString(R.string.common_unit_time_min_short)
        }
        else {
            txtValue?.text = ""
        }

        // With minutesPerWeek 70 the daily share is 10. A day with 0 minutes is tinted neutral at
        // once, with no animation. A day with 5 minutes animates to colorKO, and a day with 12
        // minutes animates to colorOK.
        if (dayStats.studyTime < 1) {
            txtLabel?.let { view ->
                if (view.background != null) {
                    UIUtils.tintBackground(view, colorNeutral)
                }
            }
        }
        else if (dayStats.studyTime < dayStats.minutesPerWeek / 7f) {
            setColorWithAnimation(colorKO, index)
            animatePop(index)
        }
        else {
            setColorWithAnimation(colorOK, index)
            animatePop(index)
        }

        // This listener is replaced on each setValue call, so the popup always shows the day from
        // the latest stats.
        setOnClickListener {
            displayPopupWindow(this, dayStats.day)
        }
    }

    private fun animatePop(delay: Int) {
        val animation = AnimateUtils.createPopAnimation(txtLabel, 1.1f, null)
        // The duration grows by 100 ms per index and is capped at 800 ms: index 0 gives 200 ms,
        // index 3 gives 500 ms, and index 6 or more gives 800 ms.
        animation.duration = min(100 + ((delay + 1) * 100), 800).toLong()
        animation.start()
    }

    private fun setColorWithAnimation(targetColor: Int, delay: Int) {
        // The fade always starts from colorNeutral, so a new setValue replays it from neutral
        // rather than from the current tint.
        val colorAnimation = ValueAnimator.ofObject(
            ArgbEvaluator(),
            colorNeutral, targetColor)

        colorAnimation.duration = min(100 + ((delay + 1) * 100), 800).toLong()

        // The tint is applied only while the label has a background; without one the animation
        // runs with no visible effect.
        colorAnimation.addUpdateListener { valueAnimator ->
            txtLabel?.let { view ->
                if (view.background != null) {
                    UIUtils.tintBackground(view, (valueAnimator.animatedValue as Int))
                }
            }
        }

        colorAnimation.start()
    }

    private fun displayPopupWindow(anchorView: View, day: Date?) {
        // Nothing is shown when the day is null or below API 23, where setOverlapAnchor does not
        // exist.
        if (day != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val popup = PopupWindow(context)
            val layout = LayoutInflater.from(context).inflate(R.layout.view_chart_marker, null) as TextView

            layout.text = popupDateFormat?.format(day)

            popup.contentView = layout
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT
            popup.width = WindowManager.LayoutParams.WRAP_CONTENT
            popup.isOutsideTouchable = true
            popup.isFocusable = true
            popup.setOverlapAnchor(true)

            popup.setBackgroundDrawable(null)

            // The popup is drawn over the anchor and lifted by offsetPopup. Because it is
            // focusable and outside-touchable, a touch outside it dismisses it.
            popup.showAsDropDown(anchorView, 0, -offsetPopup, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        }
    }
}
