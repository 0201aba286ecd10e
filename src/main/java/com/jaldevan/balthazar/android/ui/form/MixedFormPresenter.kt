/*
 * Loads the signup form and then the profiling form through the datasource, whose completion
 * events arrive in the @Subscribe methods. It merges the allowed fields of the first signup step
 * with the fields of every profiling step into one list, shown as a single form. That list is kept
 * so validation and submission use the same fields. Bus registration runs from attachView to
 * detachView, so events are received only while a view is attached. A successful submission
 * records a preferences flag and closes the screen.
 */
package com.jaldevan.balthazar.android.ui.form

import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.events.GetProfilingFormCompletedEvent
import com.jaldevan.balthazar.android.core.datasources.events.GetSignupFormCompletedEvent
import com.jaldevan.balthazar.android.core.datasources.events.SubmitSignupAndProfilingFormCompletedEvent
import com.jaldevan.balthazar.android.core.model.form.Form
import com.jaldevan.balthazar.android.core.model.form.FormField
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue
import com.jaldevan.balthazar.android.core.utils.FormUtils
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.utils.FlavorUtils
import org.greenrobot.eventbus.Subscribe

class MixedFormPresenter(
    private val datasource: ILoginDatasource,
    private val analyticsManager: IAnalyticsManager,
    private val sharedPrefsManager: SharedPreferencesUtils
) : BasePresenter<MixedFormMvp.IView>(), MixedFormMvp.IPresenter {

    /**
     * Stays null until both forms have loaded and buildGroupedForm runs.
     */
    private var formFieldList: ArrayList<FormField>? = null
    private var signupForm: Form? = null
    private var profilingForm: Form? = null

    override fun attachView(view: MixedFormMvp.IView) {
        super.attachView(view)
        // Attach bus
        datasource.register(this)
    }

    override fun detachView() {
        super.detachView()
        // Detach bus
        datasource.unregister(this)
    }

    //region IPresenter

    // Load data
    override fun loadData() {
        // Display loading
        view.displayProgressBar()
        view.hideContentError()
        // Validation stays off until the form view reports that the form is valid.
        view.setValidateButtonEnabled(false)

        // Server call
        datasource.getSignupForm()
    }

    override fun onFormValidityChanged(isFormValid: Boolean) {
        view.setValidateButtonEnabled(isFormValid)
    }

    override fun onContentErrorRetryButtonClicked() {
        // Restart
        loadData()
    }

    //endregion

    //region Get signup and profiling form callback

    @Subscribe
    fun onGetSignupFormCompleted(event: GetSignupFormCompletedEvent) {
        // On failure the chain stops and no profiling request is made. The retry button runs
        // loadData, which starts again from the signup form.
        if (!event.isSuccessful()) {
            view?.displayContentError(event.error())
            return
        }

        signupForm = event.form()
        // Profiling is requested only after the signup form has been stored, so both are present
        // when buildGroupedForm runs.
        datasource.getProfilingForm(false, null)

    }

    @Subscribe
    fun onGetProfilingFormCompleted(event: GetProfilingFormCompletedEvent) {
        if (!event.isSuccessful()) {
            view?.displayContentError(event.error())
            return
        }

        profilingForm = event.form()
        buildGroupedForm()
    }

    //endregion

    //region IPresenter close

    private fun buildGroupedForm() {
        view?.hideProgressBar()
        // A fresh list on each build means a retry does not append the fields a second time.
        formFieldList = ArrayList()
        // Only the first signup step is used. Fields whose name is not in the flavor's allowed
        // list are removed, so with email, password and phone on that step and only email and
        // password allowed, phone is dropped.
        signupForm?.stepList()?.takeIf { it.isNotEmpty() }?.let { steps ->
            val fields = steps[0].fieldList()
            // Keep only the signup fields allowed for this flavor
            fields.removeAll { !FlavorUtils.allowedSignupFields().contains(it.name()) }
            formFieldList?.addAll(fields)
        }

        var mixedFormTitle = ""

        // Profiling fields are appended step by step, in order. The title ends up as the last
        // non-null step title, and stays an empty string if no step has a title.
        profilingForm?.stepList()?.takeIf { it.isNotEmpty() }?.forEach { step ->
            if (step.title() != null) {
                mixedFormTitle = step.title()!!
            }
            step.fieldList()?.let {
                formFieldList?.addAll(it)
            }
        }

        view?.createForm(formFieldList!!, mixedFormTitle)
    }

    override fun onCloseButtonClicked() {
        view?.closeScreen(submitted = false)
    }

    override fun onValidateButtonClicked(values: Map<String, FormFieldValue<*>>) {
        // Validate form data
        val currentStepValidated = FormUtils.validateCurrentStep(formFieldList.orEmpty(), values)

        if (currentStepValidated) {
            // Display loading
            view?.displayProgressBar()

            // Send current data to server and process next step
            datasource.submitSignupAndProfilingForm(formFieldList, values)
        }
    }

    @Subscribe
    fun onSubmitFormCompleted(event: SubmitSignupAndProfilingFormCompletedEvent) {
        // The progress bar is hidden on both success and failure.
        view?.hideProgressBar()

        if (event.isSuccessful()) {
            // The flag is written before the screen closes with an OK result.
            sharedPrefsManager.setMixedFormSubmitted(true)
            view?.closeScreen(submitted = true)
        } else {
            view?.displayRegisterError(event.error())
        }
    }

    //endregion

}
