/*
 * Defines the contract between the mixed form screen and its presenter. The presenter receives
 * load requests, retries and button events, and the view exposes commands for the loading state,
 * the content error, building the form, enabling validation, submission errors and closing.
 */
package com.jaldevan.balthazar.android.ui.form

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.form.FormField
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface MixedFormMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        fun onFormValidityChanged(isFormValid: Boolean)

        /**
         * Values come from the form view keyed by string and are checked against the merged field
         * list.
         */
        fun onValidateButtonClicked(values: Map<String, FormFieldValue<*>>)


        fun onCloseButtonClicked()

        fun loadData()

        fun onContentErrorRetryButtonClicked()
    }

    interface IView : Mvp.IView {
        fun createForm(formFieldList: List<FormField>, title: String)

        fun setValidateButtonEnabled(enabled: Boolean)

        fun displayRegisterError(error: Error)

        fun displayProgressBar()
        fun displayContentError(error: Error)
        fun hideProgressBar()
        fun hideContentError()
        /**
         * submitted chooses between the OK and CANCELED activity results.
         */
        fun closeScreen(submitted: Boolean)


    }

}
