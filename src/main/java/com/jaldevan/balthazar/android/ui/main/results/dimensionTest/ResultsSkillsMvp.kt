/*
 * Contract for the skills results screen. The view passes a possibly null post to
 * loadResultsForPost, and IView exposes the loader, post content and per-dimension percentage
 * callbacks.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.quiz.Dimension
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface ResultsSkillsMvp {

    interface IView : Mvp.IView {
        fun displayPostContent(content: String)
        fun displayProgress()
        fun displayResults(dimensionsResultMap: Map<Dimension, Float>)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadResultsForPost(post: Post?)
    }

}
