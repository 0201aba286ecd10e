/*
 * Reads the user profile's refreshProfiling entry, a Gson-parsed JSON object, and turns it into
 * dialog state. loadContent stores the step and mandatory flag, and pushes the HTML and
 * dismissability to the view. onValidateButtonClicked later uses the stored values, so loadContent
 * must run first.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.intro

import com.google.gson.internal.LinkedTreeMap
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.utils.UserProfileUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

class EditProfilingStepIntroPresenter(
    private val loginDatasource: ILoginDatasource
)
    : BasePresenter<EditProfilingStepIntroMvp.IView>(), EditProfilingStepIntroMvp.IPresenter {

    /**
     * Both stay at their defaults, null and false, when the profile entry or its keys are absent
     * or of the wrong type.
     */
    private var stepName: String? = null
    private var isDismissable: Boolean = false

    override fun loadContent() {
        val refreshProfilingData = UserProfileUtils.getValueForField(loginDatasource, "refreshProfiling")
        // Any other shape, including null, leaves the view untouched and the stored step null.
        if (refreshProfilingData is LinkedTreeMap<*, *>) {
            val stepDataField = refreshProfilingData["step"]
            val htmlMessageDataField = refreshProfilingData["htmlMessage"]
            val isMandatoryDataField = refreshProfilingData["mandatory"]

            if (stepDataField is String) {
                stepName = stepDataField
            }
            if (htmlMessageDataField is String) {
                val htmlContent = SimpleMustacheData.create("", htmlMessageDataField)
                view?.displayContent(htmlContent)
            }
            if (isMandatoryDataField is Boolean) {
                // The JSON flag is inverted: mandatory = false makes the dialog dismissable.
                isDismissable = !isMandatoryDataField
                view?.setDismissable(!isMandatoryDataField)
            }
        }
    }

    override fun onValidateButtonClicked() {
        // With no step loaded the click does nothing. The step "all" starts full profiling; any
        // other string is opened as a single step.
        stepName?.let { step ->
            if ("all" == step) {
                view?.launchProfiling(isDismissable)
            } else {
                view?.launchProfilingStep(step, isDismissable)
            }
        }
    }

}
