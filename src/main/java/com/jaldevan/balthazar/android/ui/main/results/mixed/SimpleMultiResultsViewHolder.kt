/*
 * Binds one category progression into a results card. The card shows the category title and icon,
 * sends clicks to the presenter, and holds one nested line per child progression. The adapter
 * calls update with a content type, and that type is passed to every DetailedResultView. Each bind
 * first empties group_multi and then calls addChapterLine once for each child, so the line
 * container only ever holds the current item's children.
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
import com.jaldevan.balthazar.android.ui.core.views.results.DetailedResultView
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.item_multi_detailed_result.view.*

class SimpleMultiResultsViewHolder(itemView: View,
                                   val presenter: SimpleResultsMvp.IPresenter) : BaseListViewHolder<CategoryWithIconContentProgression>(itemView) {

    // Binding without an explicit content type falls back to COURSE_AND_QUIZ.
    override fun update(position: Int, item: CategoryWithIconContentProgression) {
        update(position, item, ContentType.COURSE_AND_QUIZ)
    }

    // A null item leaves the view untouched, so a recycled holder keeps whatever the previous row
    // showed.
    fun update(position: Int, item: CategoryWithIconContentProgression?, resultContentType: ContentType) {
        item?.let {
            itemView.txt_title.text = it.category()?.category()?.title()
            // The listener is replaced on every bind and forwards the whole progression, not the
            // position.
            itemView.setOnClickListener { presenter.onClickItem(item) }

            //Image
            if(item.category()?.icon()?.mediaFile() != null) {
                // The non-null assertions are reached only after the same chain was checked for
                // null on the line above.
                Picasso.get().load(item.category()!!.icon()!!.mediaFile()!!).into(itemView.findViewById<ImageView>(R.id.icon_discipline))
            }
            else {
                // Resource id 0 clears the image, so a recycled holder does not keep the previous
                // row's icon.
                itemView.findViewById<ImageView>(R.id.icon_discipline).setImageResource(0)
            }

            // Without this clear, rebinding a recycled holder would append new lines after the old
            // ones. A null children list leaves the group empty.
            itemView.group_multi.removeAllViews()
            item.childrenCategoryProgressions()?.forEach { chapterProgression ->
                addChapterLine(chapterProgression, resultContentType)
            }
        }
    }

    private fun addChapterLine(chapterProgression: CategoryWithIconContentProgression, resultContentType: ContentType) {
        val inflater = LayoutInflater.from(itemView.context)
        // The parent is passed only for layout params (attachToRoot false), and the line is added
        // explicitly at the end of this method.
        val group = inflater.inflate(R.layout.item_multi_detailed_result_line, itemView.group_multi, false) as ViewGroup
        // This relies on the line layout's child order: index 0 is the title TextView and index 1
        // is the DetailedResultView. Reordering the layout makes these casts throw
        // ClassCastException.
        val detailedResultView = group.getChildAt(1) as DetailedResultView
        val tvTitle = group.getChildAt(0) as TextView

        detailedResultView.setProgression(chapterProgression, resultContentType)
        tvTitle.text = chapterProgression.category()?.category()?.title()

        itemView.group_multi.addView(group)
    }

    companion object {

        fun newInstance(context: Context, parent: ViewGroup, presenter: SimpleResultsMvp.IPresenter): SimpleMultiResultsViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_multi_detailed_result, parent, false)
            return SimpleMultiResultsViewHolder(itemView, presenter)
        }
    }
}
