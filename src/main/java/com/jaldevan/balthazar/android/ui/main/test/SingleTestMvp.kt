package com.jaldevan.balthazar.android.ui.main.test

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract between the dimension test tab and its presenter.
 */
interface SingleTestMvp {

    interface IView : Mvp.IView {

        /**
         * These three states are mutually exclusive; the presenter calls one per load.
         */
        fun displayAsNotStarted()

        fun displayAsInProgress()

        fun displayAsFinished()

        /**
         * The instructions category, shown the first time the test is opened.
         */
        fun displayTutorial(instructionsCategory: Category)

        fun openDimensionTestQuizPage(category: Category)

        fun openResultsPage(category: Category)

        fun toggleProgress(show: Boolean)

        fun displayShareAppDialog()
    }

    interface IPresenter : Mvp.IPresenter<IView> {

        /**
         * Called on every resume of the tab, so it must be safe to repeat.
         */
        fun loadData(category: Category)

        fun onStartOrContinueTestClicked()

        fun onResultsButtonClicked()

        fun onResetButtonClicked()

        fun onShareAppClicked()
    }
}
