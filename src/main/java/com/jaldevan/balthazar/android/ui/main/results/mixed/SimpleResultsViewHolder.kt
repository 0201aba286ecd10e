/*
 * Binds one category's progression to a result row: its title, click handler, optional score,
 * detailed progression lines and discipline icon. Taps go straight to the presenter's onClickItem.
 * newInstance inflates the row layout without attaching it, leaving that to the parent list.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView
import com.jaldevan.balthazar.android.ui.core.views.results.DetailedResultView
import com.jaldevan.balthazar.android.utils.FlavorUtils
import com.squareup.picasso.Picasso

class SimpleResultsViewHolder(itemView: View, val presenter: SimpleResultsMvp.IPresenter) : BaseListViewHolder<CategoryWithIconContentProgression>(itemView) {

    /**
     * The base-class binding assumes COURSE_AND_QUIZ, so no score is ever shown through this path.
     */
    override fun update(position: Int, item: CategoryWithIconContentProgression) {
        update(position, item, ContentType.COURSE_AND_QUIZ)
    }

    fun update(position: Int, item: CategoryWithIconContentProgression?, resultContentType: ContentType) {
        if (item == null) {
            return
        }

        itemView.findViewById<TextView>(R.id.txt_title).text = item.category()?.category()?.title()

        // The listener is replaced on each bind, so a recycled row reports its current item rather
        // than an earlier one.
        itemView.setOnClickListener {
            presenter.onClickItem(item)
        }

        // A score appears only for EXAM content whose item is finished, and its value comes from
        // FlavorUtils.getScore.
        if (ContentType.EXAM == resultContentType && item.isFinished) {

            itemView.findViewById<QuizScoreView>(R.id.score_view).visibility = View.VISIBLE
            itemView.findViewById<QuizScoreView>(R.id.score_view).setScore(FlavorUtils.getScore(item))
        }
        else {
            // The view is hidden here and made visible again by the exam branch, so a recycled
            // row that once hid it shows the score when one is later set.
            itemView.findViewById<QuizScoreView>(R.id.score_view).visibility = View.INVISIBLE
        }

        itemView.findViewById<DetailedResultView>(R.id.group_lines).setProgression(item, resultContentType)

        val url = item.category()?.icon()?.mediaFile()
        if (url != null) {
            Picasso.get().load(url).into(itemView.findViewById<ImageView>(R.id.icon_discipline))
        }
        else {
            // Clearing the image keeps a recycled row from showing an earlier row's icon when this
            // category has none.
            itemView.findViewById<ImageView>(R.id.icon_discipline).setImageResource(0)
        }
    }

    companion object {

        fun newInstance(context: Context, parent: ViewGroup, presenter: SimpleResultsMvp.IPresenter): SimpleResultsViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_simple_result, parent, false)
            return SimpleResultsViewHolder(view, presenter)
        }
    }
}
