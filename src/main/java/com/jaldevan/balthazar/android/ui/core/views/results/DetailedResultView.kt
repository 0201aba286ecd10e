/*
 * Lays out a vertical list of result lines, each made of an icon, a label and a value, describing
 * a content progression. Construction inflates a loader layout, and its progress circle can be
 * hidden through the LoaderView styleable. setProgression later clears that loader and adds one
 * line per applicable statistic, in display order, via addLine. Which lines appear depends on
 * whether the item is finished, on the result content type and on the app flavor.
 */
package com.jaldevan.balthazar.android.ui.core.views.results

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression
import com.jaldevan.balthazar.android.utils.FlavorUtils
import com.jaldevan.balthazar.android.utils.FormatUtils
import kotlin.math.abs

class DetailedResultView : LinearLayout {

    private lateinit var image: View

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        orientation = LinearLayout.VERTICAL

        // Reads the first LoaderView attribute, defaulting to true when there are no attributes or
        // no typed array. recycle releases the typed array once the value has been read.
        val showProgress = if (attrs != null) {
            context?.obtainStyledAttributes(attrs, R.styleable.LoaderView)?.run {
                val showProgress = getBoolean(0, true)
                recycle()
                showProgress
            } ?: true
        } else true

        LayoutInflater.from(context).inflate(R.layout.view_loader, this, true)

        image = findViewById(com.batch.android.R.id.image)

        val progressCircle = findViewById<ProgressBar>(R.id.progress_circular)
        if (!showProgress) {
            progressCircle.visibility = View.GONE
        }
    }

    private fun addLine(icon:Int, label:String, value:String){
        // Inflated with attachToRoot false so the row can be added explicitly. The casts rely on
        // the row's children being icon, label and value, in that order.
        val parent = LayoutInflater.from(context).inflate(R.layout.item_simple_result_line, this, false)as ViewGroup
        val iconView = parent.getChildAt(0) as ImageView
        val labelView = parent.getChildAt(1) as TextView
        val valueView = parent.getChildAt(2) as TextView

        iconView.setImageResource(icon)
        labelView.text = "$label :"
        valueView.text = value
        // Each row is appended to the end, so the order of addLine calls is the row order.
        addView(parent)
    }

    fun setProgression(item: CategoryWithIconContentProgression?, resultContentType: ContentType){
        // A null item leaves the current content, including the loader, untouched.
        item?.let {
            // Removes the loader and any earlier lines, so repeated calls do not stack rows.
            this.removeAllViews()
            // A finished item shows total/total, e.g. "10/10" even when only 7 were answered;
            // otherwise it shows completed/total, e.g. "7/10".
            if(item.isFinished){
                val questionsCountLabel = context.getString(R.string.courseAndQuiz_quizResult_questions_count_text)
                addLine(R.drawable.ic_hashtag, questionsCountLabel ,"${item.numberOfContentTotal()}/${item.numberOfContentTotal()}")
            }else{
                val questionsCountLabel = context.getString(R.string.courseAndQuiz_quizResult_questions_count_text)
                addLine(R.drawable.ic_hashtag, questionsCountLabel ,"${item.numberOfContentCompleted()}/${item.numberOfContentTotal()}")
            }

            // Correct and wrong counts show for COURSE_AND_QUIZ at any stage, and for other types
            // only when finished.
            if(resultContentType == ContentType.COURSE_AND_QUIZ || item.isFinished){
                val correctLabel = context.getString(R.string.courseAndQuiz_quizResult_correct_text)
                addLine(R.drawable.ic_like_white_24dp, correctLabel, item.numberOfContentCorrect().toString())

                val wrongLabel = context.getString(R.string.courseAndQuiz_quizResult_wrong_text)
                addLine(R.drawable.ic_dislike, wrongLabel, item.numberOfContentIncorrect().toString())
            }

            // For finished items that are not COURSE_AND_QUIZ, unanswered is total minus
            // completed, e.g. 10 - 7 = 3. A fully correct exercises line follows when
            // FlavorUtils.isAppPuissanceAlpha() is true.
            if ((resultContentType != ContentType.COURSE_AND_QUIZ) && item.isFinished) {

                val noAnswerLabel = context.getString(R.string.courseAndQuiz_quizResult_no_answer_text)
                addLine(R.drawable.ic_close_black_24dp, noAnswerLabel, (item.numberOfContentTotal() - item.numberOfContentCompleted()).toString())

                if(FlavorUtils.isAppPuissanceAlpha() && item.isFinished) {
                    val exosCorrectLabel = context.getString(R.string.courseAndQuiz_quizResult_correct_exercises_text)
                    addLine(R.drawable.ic_check_orange_24dp, exosCorrectLabel, item.numberOfExercicesFullyCorrect().toString())
                }
            }

            // The timer line is skipped when elapsed time is zero or negative.
            if(item.elapsedTime > 0) {
                val separator = context.getString(R.string.common_timer_separator)
                val timeLabel = context.getString(R.string.courseAndQuiz_quizResult_time_text)
                val timeValue = FormatUtils.getHoursMinutesAndSecondsDurationString(abs(item.elapsedTime), separator, separator)
                addLine(R.drawable.ic_timer, timeLabel, timeValue)
            }
        }
    }

}
