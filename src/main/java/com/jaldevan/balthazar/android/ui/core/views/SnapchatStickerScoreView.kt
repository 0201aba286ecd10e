/*
 * Shows a quiz result sticker with a title, the displayed score, and a mention text and icon
 * picked from one of four score bands. init must be called after construction to fill the inflated
 * children.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.utils.FlavorUtils
import kotlinx.android.synthetic.main.view_snapchat_sticker.view.*
import kotlin.math.roundToInt

class SnapchatStickerScoreView:ConstraintLayout {

    constructor(context: Context):super(context){
        initView(context,null)
    }

    constructor(context: Context, attrs: AttributeSet):super(context,attrs){
        initView(context,attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int):super(context,attrs,defStyleAttr){
        initView(context,attrs)
    }

    private val mentionList = listOf(R.string.courseAndQuiz_quizResult_snap_sticker_mention_1_text, R.string.courseAndQuiz_quizResult_snap_sticker_mention_2_text,
        R.string.courseAndQuiz_quizResult_snap_sticker_mention_3_text, R.string.courseAndQuiz_quizResult_snap_sticker_mention_4_text)

    private val iconList = listOf(R.drawable.ic_snapchat_sticker_0_9, R.drawable.ic_snapchat_sticker_10_13,
        R.drawable.ic_snapchat_sticker_14_16, R.drawable.ic_snapchat_sticker_17_20)

    private fun initView(context: Context, attrs: AttributeSet?) {
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.view_snapchat_sticker, this, true)
    }

    fun init(quizName:String, scorePercent: Float){

        txt_title.text = context.getString(R.string.common_quiz) + " " + quizName

        // Divides by 5 to reach a 20-point scale, so 72% gives 14.4, which rounds to 14. This
        // value only picks the band; the score text shown comes from FlavorUtils.
        val score = (scorePercent / 5.0f).roundToInt()

        txt_score.text = FlavorUtils.getDisplayScore(scorePercent)

        // The bands are 16 and above for 3, 13 to 15 for 2, 10 to 12 for 1, and anything lower for
        // 0. The index selects from both mentionList and iconList, so a score of 14 picks the
        // third entry of each.
        val mentionIndex = when{
            score > 15-> 3
            score > 12 -> 2
            score > 9 -> 1
            else -> 0
        }

        txt_mention.text = context.getString(mentionList[mentionIndex])
        icon.setImageResource(iconList[mentionIndex])
    }

}
