/*
 * Contract between the results fragment and its presenter. The presenter takes a possibly null
 * post and answers through the view: first the post content, then progress, then messages paired
 * with optional media.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface ResultsAnalysisMvp {

    interface IView : Mvp.IView {
        fun displayPostContent(content: String?)
        fun displayResults(list: List<Pair<ApiTestAnalysisMessage, MediaWithFile?>>)
        fun displayProgress()

    }

    interface IPresenter : Mvp.IPresenter<IView> {

        fun loadResultsForPost(post: Post?)

    }

}
