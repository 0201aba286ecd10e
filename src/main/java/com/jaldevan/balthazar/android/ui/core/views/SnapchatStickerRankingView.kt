/*
 * Shows a rank as a label with a shrunk, styled ordinal suffix and "/total", two text lines, and
 * an icon chosen by rank or by rank indicator. The constructors inflate the layout and set a fixed
 * id, and init then fills the inflated children.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.text.Spannable
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking
import com.jaldevan.balthazar.android.utils.UIUtils
import kotlinx.android.synthetic.main.view_snapchat_ranking_sticker.view.*

class SnapchatStickerRankingView:ConstraintLayout {

    constructor(context: Context):super(context){
        initView(context,null)
    }

    constructor(context: Context, attrs: AttributeSet):super(context,attrs){
        initView(context,attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int):super(context,attrs,defStyleAttr){
        initView(context,attrs)
    }

    private val iconIndicatorList = listOf(R.drawable.ic_snapchat_sticker_ranking_low,R.drawable.ic_snapchat_sticker_ranking_medium,R.drawable.ic_snapchat_sticker_ranking_high)
    // Indexed by rank - 1 for ranks 1 to 3, while the list above is indexed by the position of
    // rankIndicator in ApiRanking.RANK_INDICATORS.
    private val iconTopRankList = listOf(R.drawable.ic_snapchat_sticker_ranking_1,R.drawable.ic_snapchat_sticker_ranking_2,R.drawable.ic_snapchat_sticker_ranking_3)

    private fun initView(context: Context, attrs: AttributeSet?) {
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.view_snapchat_ranking_sticker, this, true)
        id = R.id.snapchat_view
    }

    fun init(rank: Int, rankLabel:String, total:Int, rankIndicator:String?, labelLine1: String, labelLine2: String){
        val ordinalLabel = rankLabel.toString()
        // Suffix left after the rank digits: rank 3 with "3rd" gives "rd", so the spans cover 1
        // until 3. A label that does not start with the rank stays whole and is fully styled.
        val ordinalString = rankLabel.removePrefix(rank.toString())


        // The SPANNABLE buffer type is what makes the cast to Spannable below valid.
        txt_value.setText(ordinalLabel, TextView.BufferType.SPANNABLE)

        // Shrinks and styles the ordinal suffix that follows the rank number
        (txt_value.text as Spannable).apply {
            setSpan(RelativeSizeSpan(0.75f),(ordinalLabel.length - ordinalString.length), ordinalLabel.length , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(OrdinalSpan(),(ordinalLabel.length - ordinalString.length), ordinalLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        txt_line1.text = labelLine1

        // The spans are exclusive at both ends, so the appended "/total" keeps its normal size,
        // e.g. "3rd/120".
        txt_value.append("/$total")

        txt_line2.text = labelLine2

        if(1 <= rank && 3 >= rank) {
            // Bottom padding is 1.5 times spacing_large, e.g. 24px when that dimension is 16px.
            val marginBottom = (resources.getDimensionPixelSize(R.dimen.spacing_large) * 1.5).toInt()
            val padding = resources.getDimensionPixelSize(R.dimen.spacing_large)
            val paddingTopBottom = resources.getDimensionPixelSize(R.dimen.spacing_small)
            icon.setPadding(padding,paddingTopBottom,0,marginBottom)
            icon.setImageResource(iconTopRankList[rank-1])
        }else{
            // Clears padding left by an earlier top-three call.
            icon.setPadding(0,0,0,0)
            val indicator = ApiRanking.RANK_INDICATORS.toList().indexOfFirst { it == rankIndicator }

            // A null or unknown indicator gives -1 and keeps the current image.
            if(indicator >= 0)icon.setImageResource(iconIndicatorList[indicator])

        }

        UIUtils.changeRightConstraint(this, R.id.icon, id)
    }

}
