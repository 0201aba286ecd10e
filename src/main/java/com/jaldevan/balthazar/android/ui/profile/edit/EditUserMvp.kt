/*
 * Defines the contract for the edit-profile screen. IView lists the screen operations the
 * presenter drives, and IPresenter lists the user events and lifecycle requests the view forwards
 * to it.
 */
package com.jaldevan.balthazar.android.ui.profile.edit

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.form.FormField
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface EditUserMvp {

    interface IView : Mvp.IView {

        fun createForm(formFieldList: List<FormField>)

        fun setUserAvatar(userAvatar: String?)

        fun setValidateButtonEnabled(enabled: Boolean)
        fun displayRegisterProgressbar()

        fun hideRegisterProgressbar(successful: Boolean)

        fun displayRegisterError(error: Error)

        fun displayContentProgressBar()

        fun hideContentProgressBar()

        fun displayContentError(error: Error)

        fun hideContentError()

        fun closeScreenAfterSuccess()

        /**
         * Answered through onWarningEmailChangedConfirmed or onWarningEmailChangedCanceled.
         */
        fun showWarningEmailChanged()


    }

    interface IPresenter : Mvp.IPresenter<IView> {


        fun onFormValidityChanged(isFormValid: Boolean)

        fun onWarningEmailChangedConfirmed()
        fun onWarningEmailChangedCanceled()

        fun loadData(isFromProfiling: Boolean)

        fun loadDisplayNameAndAvatarForm()

        fun onValidateButtonClicked(values: Map<String, FormFieldValue<*>>)

        /**
         * May receive null, since the fragment passes the intent extra through unchecked.
         */
        fun onAvatarSelected(avatarMediaId: String?)

        fun onContentErrorRetryButtonClicked()


    }

}
