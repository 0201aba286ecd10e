/*
 * Contract between the domain-results screen and its presenter: the presenter is asked to load
 * results for a possibly null Post, and the view exposes loader, scored-results and post-content
 * display methods.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.quiz.Dimension
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface ResultsDomainsMvp {

    interface IView : Mvp.IView {
        fun displayProgress()
        fun displayResults(
            top: Map<String, Float>,
            medium: Map<String, Float>,
            worst: Map<String, Float>,
            mapDimensionSored: List<Map.Entry<Dimension, Int>>?
        )

        fun displayPostContent(content: String?)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadResultsForPost(post: Post?)
    }
}
