/*
 * Shows one screen that merges signup and profiling fields, passing user actions to the presenter
 * and carrying out the presenter's display commands. Views come from fragment_mixed_form through
 * synthetic accessors, so listeners are wired in onActivityCreated, after inflation, and loading
 * starts there. Form validity reaches the presenter through a listener that holds it weakly, and
 * validation sends the form view's current values. Closing sets the activity result to OK or
 * CANCELED, depending on whether the form was submitted, and then finishes the activity.
 */
package com.jaldevan.balthazar.android.ui.form

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.form.FormField
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.BalthazarFormView
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.utils.ErrorUtils
import kotlinx.android.synthetic.main.fragment_mixed_form.*
import java.lang.ref.WeakReference
import java.util.ArrayList

class MixedFormFragment : MvpFragment<MixedFormMvp.IPresenter>(), MixedFormMvp.IView,
    LoginFragment, ErrorView.ErrorButtonListener {

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mixed_form, container, false)
    }

    override
    fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Initialize view
        btn_close.setOnClickListener { onCloseButtonClicked() }
        // The listener keeps only a weak reference, so the form view does not keep the presenter
        // alive, and callbacks that arrive after the presenter is collected are dropped.
        formview.setBalthazarFormListener(ProfilingBalthazarFormListener(presenter))

        // Load data
        presenter.loadData()
    }

    override
    fun createPresenter(): MixedFormMvp.IPresenter {
        // The preferences argument uses context!!, which throws if the fragment is not attached
        // when the presenter is created.
        return MixedFormPresenter(
            DatasourceFactory.loginDatasource(context),
            DatasourceFactory.analyticsManager(context),
            SharedPreferencesUtils.getInstance(context!!))
    }

    override
    fun createForm(formFieldList: List<FormField>, title: String) {
        // The form view gets the merged field list plus an empty list. The validate and close
        // buttons become visible only once a form has been built.
        formview.setFormFieldList(formFieldList, ArrayList())
        txt_title.text = title
        btn_validate.visibility = View.VISIBLE
        btn_close.visibility = View.VISIBLE
    }

    override
    fun setValidateButtonEnabled(enabled: Boolean) {
        btn_validate.isEnabled = enabled
        // The click listener is set again on every call. loadData calls this with false before any
        // form exists, so the listener is in place early, and isEnabled decides whether clicks get
        // through.
        btn_validate.setOnClickListener { onValidateButtonClicked() }
    }

    override
    fun displayRegisterError(error: Error) {
        // Display dialog error
        SimpleDialogFragment.newInstance(ErrorUtils.getErrorMessage(context!!, error))
            .show(fragmentManager!!, "SimpleDialogFragment")
    }

    override
    fun displayProgressBar() {
        list_progressbar.visibility = View.VISIBLE
        // INVISIBLE keeps the form's layout space while loading, unlike the GONE used when an
        // error is shown.
        content_form.visibility = View.INVISIBLE
    }

    override
    fun hideProgressBar() {
        list_progressbar.visibility = View.INVISIBLE
        content_form.visibility = View.VISIBLE
    }

    override
    fun displayContentError(error: Error) {
        // Order matters: hideProgressBar makes the content VISIBLE, and the next line then
        // overrides that with GONE.
        hideProgressBar()
        content_form.visibility = View.GONE
        signup_errorview.visibility = View.VISIBLE
        signup_errorview.setErrorText(ErrorUtils.getErrorMessage(context!!, error))
        signup_errorview.setErrorButtonListener(this)
    }

    override
    fun hideContentError() {
        signup_errorview.visibility = View.GONE
        // Clearing the listener stops the hidden error view from triggering a retry.
        signup_errorview.setErrorButtonListener(null)
    }

    override
    fun closeScreen(submitted: Boolean) {
        // The activity getter can return null once the fragment is detached, so a local copy is
        // taken and the null check stays valid.
        val activity = activity
        if (activity != null) {
            if (submitted) {
                activity.setResult(Activity.RESULT_OK, null)
            } else {
                activity.setResult(Activity.RESULT_CANCELED, null)
            }
            // Finishes the activity after any shared-element exit transition has run.
            activity.supportFinishAfterTransition()
        }
    }

    private
    fun onCloseButtonClicked() {
        presenter?.onCloseButtonClicked()
    }

    override
    fun onValidateButtonClicked() {
        // Send current data to server and process next step
        val values = formview.values
        // The values map is keyed by string, exactly as the form view returns it, and the
        // presenter validates it before submitting.
        presenter.onValidateButtonClicked(values)
    }

    override
    fun onErrorButtonClicked() {
        presenter.onContentErrorRetryButtonClicked()
    }


    override
    fun handleBackEvent(): Boolean {
        return false
    }

    /**
     * Only validity changes are forwarded. The other form callbacks do nothing on this screen.
     */
    private class ProfilingBalthazarFormListener internal constructor(presenter: MixedFormMvp.IPresenter) : BalthazarFormView.BalthazarFormListener {

        private val presenterWeak: WeakReference<MixedFormMvp.IPresenter> = WeakReference(presenter)

        override fun onFormValidityChanged(isFormValid: Boolean) {
            presenterWeak.get()?.onFormValidityChanged(isFormValid)
        }

        override fun onSingleChoiceSelectClicked(formField: FormField, value: FormFieldValue<*>) {}

        override fun onSchoolContactAcceptanceChanged(value: Boolean?, isCurrentDegreeCollege: Boolean) {}

        override fun returnToPreviousStepAfterFetchError(formField: FormField?) {}

    }

    companion object {

        fun newInstance(): MixedFormFragment {
            // The arguments bundle stays empty, because the screen loads everything it needs from
            // the datasource.
            val args = Bundle()
            val fragment = MixedFormFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
