/*
 * Contract for the posts pager. The view requests loadPosts with its category, and the presenter
 * answers with displayPosts and possibly hideStartQuizButton. It reacts to the start button with
 * close when embedded and with openTestQuiz.
 */
package com.jaldevan.balthazar.android.ui.main.instructions

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface PagerPostsMvp {

    interface IView : Mvp.IView {

        fun displayPosts(posts: List<Post>)

        fun openTestQuiz(category: Category)

        fun close()

        fun hideStartQuizButton()
    }

    interface IPresenter : Mvp.IPresenter<IView> {

        fun loadPosts(category: Category)

        fun onStartButtonClicked(isEmbedded: Boolean)
    }
}
