package com.jaldevan.balthazar.android.ui.main.jobs

import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract between a sponsor's job content (its text and its job test) and its presenter.
 */
interface JobContentMvp {

    interface IView : Mvp.IView {
        fun displayContent(content: ApiSponsorContent)

        fun displayQuizTitle(title: String)

        /**
         * The result pages of the finished test, each linked to the test's quiz and sponsor.
         */
        fun displayJobQuizResultPosts(posts: List<Post>)

        /**
         * isStarted picks the continue label over the start label.
         */
        fun displayStartOrContinueQuizButton(isStarted: Boolean)

        fun displayRestartTestQuizButton()

        /**
         * sponsorInfoId may be null and is passed on as it is.
         */
        fun openJobQuizPage(quizId: String, sponsorInfoId: String?)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        /**
         * The view calls this on every resume, so it must be safe to run many times.
         */
        fun loadData(content: ApiSponsorContent)

        fun onStartJobTestClicked()

        fun onRestartedJobTestClicked()
    }
}
