/*
 * Drives a profile editing screen. It asks the login datasource for the profiling form and
 * receives the result through the @Subscribe handlers, which are tied to the register/unregister
 * calls in attachView and detachView. It then turns the first step of that form into fields
 * prefilled from the logged user's session. On validation it rebuilds that field list, checks the
 * submitted values against it, converts them and sends the update. A change of email is held in
 * pendingValuesToUpdate until the user answers a warning.
 */
package com.jaldevan.balthazar.android.ui.profile.edit

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.events.EditUserCompletedEvent
import com.jaldevan.balthazar.android.core.datasources.events.GetSignupFormCompletedEvent
import com.jaldevan.balthazar.android.core.model.form.Form
import com.jaldevan.balthazar.android.core.model.form.FormField
import com.jaldevan.balthazar.android.core.model.form.FormFieldType
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueDate
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString
import com.jaldevan.balthazar.android.core.session.UserSessionManager
import com.jaldevan.balthazar.android.core.utils.FormUtils
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.utils.FlavorUtils
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

class EditUserPresenter(private val datasource: ILoginDatasource,
                        private val analyticsManager: IAnalyticsManager,
                        private val userSessionManager: UserSessionManager,
                        val contentDatasource: IContentDatasource) :
        BasePresenter<EditUserMvp.IView>(),
        EditUserMvp.IPresenter {

    /**
     * Null until a successful GetSignupFormCompletedEvent arrives; while it is null,
     * buildFormFieldList returns an empty list.
     */
    private var signupForm: Form? = null
    private var isFromProfiling: Boolean = false

    /**
     * When null or empty, buildFormFieldList fills it with defaults. A list set beforehand, as
     * loadDisplayNameAndAvatarForm does, is kept across reloads and retries.
     */
    private var allowedFields: MutableList<String>? = null
    /**
     * Replaced on every buildFormFieldList call; doUpdateUser converts values against whichever
     * list was built last.
     */
    private var formFieldList: List<FormField> = emptyList()

    /**
     * Refreshed from the logged user on each build and compared with the submitted email to decide
     * whether to warn.
     */
    private var userEmail: String? = null

    /**
     * Values held back while the email-change warning is showing; they are sent only on
     * confirmation.
     */
    private var pendingValuesToUpdate: Map<String, FormFieldValue<*>>? = null
    private var selectedAvatarId: String? = null

    companion object {
        /**
         * Default candidate field names, narrowed by the flavor's allowed signup fields when that
         * list is non-empty. "identifier" is shown under the name "email".
         */
        private val ALLOWED_FIELDS_EDIT = listOf("avatar", "displayName", "firstname", "lastname", "birthdate", "identifier", "email")
    }

    override fun attachView(view: EditUserMvp.IView) {
        super.attachView(view)

        datasource.register(this)
    }

    override fun detachView() {
        super.detachView()

        datasource.unregister(this)
    }

    override fun loadData(isFromProfiling: Boolean) {
        this.isFromProfiling = isFromProfiling

        // Resets the screen before each request, and keeps the validate button disabled until
        // onFormValidityChanged reports a valid form.
        view.displayContentProgressBar()
        view.hideContentError()
        view.setValidateButtonEnabled(false)

        // The answer comes back through onGetSignupFormCompleted.
        datasource.getUpdateUserProfilingForm()
    }

    override fun loadDisplayNameAndAvatarForm() {
        // Specific for photo/displayName only
        allowedFields = mutableListOf("displayName", "avatar")
        // Passing false keeps displayName and avatar, which profiling mode would remove.
        loadData(false)
    }

    override fun onFormValidityChanged(isFormValid: Boolean) {
        view.setValidateButtonEnabled(isFormValid)
    }

    override fun onValidateButtonClicked(values: Map<String, FormFieldValue<*>>) {
        // Rebuilding the list here also refreshes formFieldList and userEmail before they are used
        // below.
        if (FormUtils.validateCurrentStep(buildFormFieldList(), values)) {
            // A missing email becomes the text "null" here, because toString is called on a
            // nullable value.
            val newEmail = values["email"]?.value().toString()
            if (!newEmail.equals(userEmail, false) && allowedFields?.contains("email") == true) {
                // Email changed, warn the user before updating
                pendingValuesToUpdate = values
                view.showWarningEmailChanged()
            } else {
                doUpdateUser(values)
            }
        }
    }

    private fun doUpdateUser(values: Map<String, FormFieldValue<*>>) {
        view.displayRegisterProgressbar()
        // The user-facing map is converted using the field definitions from the latest build.
        datasource.updateUserProfiling(FormUtils.convertFormStepValuesForWs(formFieldList, values))
    }

    override fun onWarningEmailChangedConfirmed() {
        // Does nothing when no values are held.
        pendingValuesToUpdate?.let {
            doUpdateUser(it)
        }
    }

    override fun onWarningEmailChangedCanceled() {
        pendingValuesToUpdate = null
    }

    override fun onAvatarSelected(avatarMediaId: String?) {
        // Store and update preview
        avatarMediaId?.let {
            selectedAvatarId = it
            // The view is accessed null-safely here, so a selection arriving while no view is
            // attached is only stored.
            this.view?.setUserAvatar(it)
        }
    }

    override fun onContentErrorRetryButtonClicked() {
        // Retries with the same profiling flag as the last load.
        loadData(isFromProfiling)
    }

    @Subscribe
    fun onGetSignupFormCompleted(event: GetSignupFormCompletedEvent) {
        view.hideContentProgressBar()

        if (event.isSuccessful) {
            signupForm = event.form()
            Timber.d("%s]", "onGetSignupFormCompleted() called with: form = [" + signupForm)

            view.createForm(buildFormFieldList())
        } else {
            view.displayContentError(event.error())
        }
    }

    @Subscribe
    fun onEditUserCompleted(event: EditUserCompletedEvent) {
        // The success flag is passed so the view can react differently on success and on failure.
        view.hideRegisterProgressbar(event.isSuccessful)

        if (event.isSuccessful) {
            view.closeScreenAfterSuccess()
        } else {
            view.displayRegisterError(event.error())
        }
    }

    private fun buildFormFieldList(): List<FormField> {
        if (allowedFields.isNullOrEmpty()) {
            allowedFields = ALLOWED_FIELDS_EDIT.run {
                // With flavor fields ["email", "firstname", "gender"], intersect keeps the
                // receiver's order and gives ["firstname", "email"].
                if (FlavorUtils.allowedSignupFields().isEmpty()) {
                    this
                } else {
                    this.intersect(FlavorUtils.allowedSignupFields())
                }
            }.toMutableList()

            // Profiling mode drops the display name and avatar fields.
            if (isFromProfiling) {
                allowedFields?.remove("displayName")
                allowedFields?.remove("avatar")
            }
        }

        // The list is published before it is filled, so both early returns hand back an empty
        // list.
        val list = ArrayList<FormField>(2)
        formFieldList = list

        val loggedUser = userSessionManager.getLoggedUser()

        if (signupForm == null || loggedUser == null) {
            return formFieldList
        }

        userEmail = loggedUser.email()

        // Only the first step of the form is used.
        val firstStepList = signupForm!!.stepList()

        if (!firstStepList.isNullOrEmpty()) {
            firstStepList[0].fieldList().forEach { field: FormField ->
                var value: FormFieldValue<out Any>? = null
                var name = field.name()

                // Fields whose name is not allowed are skipped entirely.
                if (allowedFields?.contains(field.name()) == true) {

                    if ("firstname".equals(field.name(), true)) {
                        value = loggedUser.firstname()?.let { FormFieldValueString.create(it) }
                    } else if ("lastname".equals(field.name(), true)) {
                        value = loggedUser.lastname()?.let { FormFieldValueString.create(it) }
                    } else if ("birthdate".equals(field.name(), true)) {
                        value = loggedUser.birthdate()?.let { FormFieldValueDate.create(it) }
                    } else if ("identifier".equals(field.name(), true)) {
                        value = loggedUser.email()?.let { FormFieldValueString.create(it) }
                        // Renamed so the submitted map carries the key "email", which
                        // onValidateButtonClicked reads.
                        name = "email"
                    } else if ("displayName".equals(field.name(), true)) {
                        value = if (!TextUtils.isEmpty(userSessionManager.getUserDisplayName())) {
                            FormFieldValueString.create(userSessionManager.getUserDisplayName())
                        } else null
                    } else if ("avatar".equals(field.name(), true)) {
                        value = if (!TextUtils.isEmpty(userSessionManager.getUserAvatarId())) {
                            FormFieldValueString.create(userSessionManager.getUserAvatarId()!!)
                        } else null
                    }

                    // Text form of the prefilled value: strings are kept as they are, dates are
                    // written with ISO8601DateFormatter, and any other type gives null.
                    var defaultValue: String? = null
                    value?.let {
                        defaultValue = if (value is FormFieldValueString) {
                            value.value()
                        } else if (value is FormFieldValueDate) {
                            ISO8601DateFormatter.formatDate(value.value())
                        } else {
                            null
                        }
                    }

                    // Specific case: if there are only 2 allowed fields (display name & avatar),
                    // display the avatar as a small image
                    val fieldType = if (allowedFields?.size == 2
                            && "avatar" == name) {
                        FormFieldType.IMAGE_SMALL
                    } else {
                        field.type()
                    }

                    // Copies the server field, replacing only the type, name, default value and
                    // value.
                    list.add(FormField.create(fieldType,
                            field.label(),
                            name,
                            field.required(),
                            field.requiredErrorMessage(),
                            field.multiple(),
                            field.validationList(),
                            field.options(),
                            field.displayCondition(),
                            field.template(),
                            field.autocomplete(),
                            field.randomOrder(),
                            field.labelLinks(),
                            defaultValue,
                            value,
                            field.iconTemplate(),
                            field.nbDisplayMax(),
                            field.fetchOptionsURI(),
                            field.autocompleteMinCharacters(),
                            field.placeholder()))
                }
            }
        }
        // Returns the same list object that formFieldList now refers to.
        return formFieldList
    }
}
