/*
 * Lists analysis messages, each paired with an optional media file, on top of BaseListAdapter. It
 * only creates the view holders, and it passes the presenter and the insideJobContent flag to each
 * one.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis

import android.view.ViewGroup
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsAnalysisMvp
import kotlin.Pair

class ResultsAnalysisAdapter(private val presenter: ResultsAnalysisMvp.IPresenter,
                             val insideJobContent: Boolean): BaseListAdapter<BaseListViewHolder<Pair<ApiTestAnalysisMessage, MediaWithFile?>>, Pair<ApiTestAnalysisMessage, MediaWithFile?>>() {

    /**
     * viewType is ignored, so every row uses the layout chosen by insideJobContent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Pair<ApiTestAnalysisMessage, MediaWithFile?>> {
        return ResultsAnalysisItemViewHolder.newInstance(parent.context, parent, presenter, insideJobContent)
    }

}
