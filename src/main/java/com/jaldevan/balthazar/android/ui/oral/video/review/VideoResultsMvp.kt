/*
 * Contract between the video results screen and its presenter: the presenter pushes answer rows,
 * score and mention resource to the view, and sends restarts back to the view's navigation.
 */
package com.jaldevan.balthazar.android.ui.oral.video.review

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface VideoResultsMvp {

    interface IView : Mvp.IView {
        fun displayAnswers(result: List<Triple<String, String, Int>>, score: Int, mentionResString: Int)

        fun launchVideoRecordingPage()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData(category: Category)

        fun onRestartButtonClicked()
    }
}
