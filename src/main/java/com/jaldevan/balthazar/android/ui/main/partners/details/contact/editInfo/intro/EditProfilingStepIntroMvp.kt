/*
 * Declares the contract between the profiling-intro dialog and its presenter: the presenter loads
 * and validates, and the view displays HTML, sets dismissability and launches either full or
 * single-step profiling.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.intro

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

interface EditProfilingStepIntroMvp {

    interface IView: Mvp.IView {
        fun displayContent(htmlContent: SimpleMustacheData)
        fun launchProfiling(dismissable: Boolean)
        fun launchProfilingStep(profilingStep: String, dismissable: Boolean)
        fun setDismissable(isDismissable: Boolean)
    }

    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadContent()
        fun onValidateButtonClicked()
    }
}
