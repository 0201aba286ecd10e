/*
 * Binds one analysis message and its optional media to a list row. newInstance inflates either the
 * job layout or the plain layout, depending on the flag. update then fills the title, and fills
 * the icon and the web view only when the inflated layout contains them. Views are looked up by id
 * on each bind rather than being kept in fields.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTintedImageView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsAnalysisMvp
import com.squareup.picasso.Picasso
import kotlin.Pair

class ResultsAnalysisItemViewHolder(itemView: View, presenter: ResultsAnalysisMvp.IPresenter)
    : BaseListViewHolder<Pair<ApiTestAnalysisMessage, MediaWithFile?>>(itemView) {

    companion object {
        /**
         * The layout is inflated with attachToRoot false, because the RecyclerView attaches the
         * row itself.
         */
        fun newInstance(context: Context, parent: ViewGroup, presenter: ResultsAnalysisMvp.IPresenter, insideJobContent: Boolean): ResultsAnalysisItemViewHolder {
            val itemView: View = if (insideJobContent) {
                LayoutInflater.from(context).inflate(R.layout.item_result_analysis_job, parent, false)
            } else {
                LayoutInflater.from(context).inflate(R.layout.item_result_analysis, parent, false)
            }

            return ResultsAnalysisItemViewHolder(itemView, presenter)
        }
    }

    override fun update(position: Int, item: Pair<ApiTestAnalysisMessage, MediaWithFile?>?) {
        item?.let {
            itemView.findViewById<TextView>(R.id.txt_title).text = item.first.title
            // The icon is optional per layout, so it is bound only when findViewById finds it.
            if (itemView.findViewById<ThemedTintedImageView>(R.id.icon) != null) {
                if (item.second?.mediaFile() != null) {
                    // VISIBLE is set again because a recycled holder may still be GONE from a row
                    // that had no media. Picasso then loads the file into the icon asynchronously.
                    itemView.findViewById<ThemedTintedImageView>(R.id.icon).visibility = View.VISIBLE
                    Picasso.get()
                            .load(item.second!!.mediaFile()!!)
                            .into(itemView.findViewById<ThemedTintedImageView>(R.id.icon))
                } else {
                    itemView.findViewById<ThemedTintedImageView>(R.id.icon).visibility = View.GONE
                    // Clearing the drawable stops a reused row from showing the previous item's
                    // icon.
                    itemView.findViewById<ThemedTintedImageView>(R.id.icon).setImageResource(0)
                }
            }
            if (itemView.findViewById<BalthazarWebView>(R.id.content_web_view) != null) {
                // The message's comment is the second argument to SimpleMustacheData.create. It is
                // rendered through the COURSE template on every bind that finds the web view.
                val mustacheData = SimpleMustacheData.create("", item.first.comment)
                itemView.findViewById<BalthazarWebView>(R.id.content_web_view).loadMustacheTemplate(BalthazarWebViewTemplate.COURSE, mustacheData)
            }
        }

    }
}
