/*
 * Decides whether to prompt for an unset profile field ("schoolInstitut" or "seekSchool").
 * checkDisplay stores the field name and callback, then returns false if the field already has a
 * value or its preference already holds VERSION_TO_CHECK; otherwise it subscribes through
 * loginDatasource, requests the profiling form and returns true. onGetProfilingFormCompleted
 * unsubscribes, locates the field's step and field, and evaluates any display condition against
 * the member values found in the form. It then either passes the form to the callback or stores
 * VERSION_TO_CHECK so later checks stop early.
 */
package com.jaldevan.balthazar.android.core.counter

import android.content.SharedPreferences

import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.datasources.events.GetProfilingFormCompletedEvent
import com.jaldevan.balthazar.android.core.model.form.Form
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue
import com.jaldevan.balthazar.android.core.utils.FormUtils
import com.jaldevan.balthazar.android.core.utils.UserProfileUtils

import java.util.HashMap

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class MemberFieldNotSetDialogManager(private val loginDatasource: ILoginDatasource, private val sharedPreferences: SharedPreferences) {

    /**
     * Shared between checkDisplay and the event handler; a second checkDisplay before the event
     * arrives overwrites the first call's name and callback.
     */
    private var memberFieldName: String? = null
    private var callbackFunction: ((profilingForm: Form) -> Unit)? = null
    private var profilingForm: Form? = null

    private val PREF_SCHOOL_INSTITUT_DIALOG_LAST_VERSION_CHECKED = "SCHOOL_INSTITUT_DIALOG_LAST_VERSION_CHECKED"
    private val PREF_SEEK_SCHOOL_DIALOG_LAST_VERSION_CHECKED = "SEEK_SCHOOL_DIALOG_LAST_VERSION_CHECKED"

    companion object {
        const val DIALOG_MEMBER_FIELD_NAME_SCHOOL_INSTITUT = "schoolInstitut"
        const val DIALOG_MEMBER_FIELD_NAME_SEEK_SCHOOL = "seekSchool"
        /**
         * Stored under the field's preference key once the field proves unneeded; a stored value
         * equal to this makes checkDisplay return false.
         */
        private const val VERSION_TO_CHECK = "4.4.1"
    }

    /**
     * Returns true only when a form request was started; the callback then runs solely if the
     * field is displayed, and never on failure or when the field is unneeded.
     */
    fun checkDisplay(memberFieldName: String, callbackFunction: (profilingForm: Form?) -> Unit): Boolean {
        this.callbackFunction = callbackFunction
        this.memberFieldName = memberFieldName
        val memberFieldValue = UserProfileUtils.getValueForField(loginDatasource, memberFieldName)
        if (memberFieldValue != null) {
            // field value already set
            return false
        }

        // Reads this.memberFieldName, which is why it is assigned above before this check.
        if (isVersionAlreadyChecked()) {
            return false
        }

        // wait for the event
        loginDatasource.register(this)

        // load the profiling form
        loginDatasource.getProfilingForm(false, null)

        return true
    }

    /**
     * Any name other than seekSchool, including unknown ones, maps to the school institut step.
     */
    private fun getProfilingStep(memberFieldName: String): String {
        return if (DIALOG_MEMBER_FIELD_NAME_SEEK_SCHOOL == memberFieldName) "seekSchoolStep" else "schoolInstitutStep"
    }

    /**
     * Same fallback as getProfilingStep: null or unknown names share the school institut key.
     */
    private fun getPrefVersionCheckedKey(memberFieldName: String?): String {
        return if (DIALOG_MEMBER_FIELD_NAME_SEEK_SCHOOL == memberFieldName) PREF_SEEK_SCHOOL_DIALOG_LAST_VERSION_CHECKED else PREF_SCHOOL_INSTITUT_DIALOG_LAST_VERSION_CHECKED
    }

    /**
     * Unregisters first so every exit path, including the early returns, stops further deliveries.
     */
    @Subscribe
    fun onGetProfilingFormCompleted(event: GetProfilingFormCompletedEvent) {
        // we got the profiling form, check if field is displayed
        loginDatasource.unregister(this)

        // Nothing is saved on failure or a missing name, so the next checkDisplay requests the
        // form again.
        if (!event.isSuccessful() || memberFieldName == null) return
        profilingForm = event.form()
        if (profilingForm == null) return


        // findLast means that when several steps share the name, the last one is used.
        val currentStep = profilingForm!!.stepList().findLast { getProfilingStep(memberFieldName!!) == it.name() }
        if (currentStep != null) {
            val currentField = currentStep.fieldList().findLast { memberFieldName == it.name() }
            if (currentField != null) {
                var displayedField = false
                if (currentField.displayCondition() != null) {
                    // check if condition is valid for current form values
                    val formValues = buildFormValues()
                    // The condition sees member values from every step of the form, not only the
                    // current one.
                    if (FormUtils.validateCondition(formValues, currentField.displayCondition()!!)) {
                        displayedField = true
                    }
                } else {
                    displayedField = true
                }

                if (displayedField) {
                    Timber.d("$memberFieldName needed for this profiling")
                    // The event's media list is attached before the form is handed to the
                    // callback.
                    profilingForm!!.mediaWithFileList = event.mediaList()
                    callbackFunction?.invoke(profilingForm!!)
                    return
                }
            }
        }

        // Reached when the step or field is absent or the display condition fails.
        Timber.d("$memberFieldName not needed for this profiling")
        // Save in shared preferences that we already checked this version, so the dialog shall not be shown again
        sharedPreferences.edit().putString(getPrefVersionCheckedKey(memberFieldName), VERSION_TO_CHECK).commit()
    }

    /**
     * Keys values by field name; a later field with the same name overwrites an earlier one, and
     * fields without a member value are left out. Needs profilingForm to be set.
     */
    private fun buildFormValues(): MutableMap<String, FormFieldValue<Any>> {
        val values: MutableMap<String, FormFieldValue<Any>> = HashMap()

        for(step in profilingForm!!.stepList()) {
            if (step.fieldList() != null) {
                for(field in step.fieldList()) {
                    if (field.memberValue() != null) {
                        values[field.name()] = field.memberValue()!!
                    }
                }
            }
        }

        return values
    }

    private fun isVersionAlreadyChecked(): Boolean {
        val lastVersionChecked = sharedPreferences.getString(getPrefVersionCheckedKey(memberFieldName), "")
        return VERSION_TO_CHECK.equals(lastVersionChecked)
    }

    /**
     * Debug functions, used to reset the preferences and check values again
     */
    fun debugRemoveVersionAlreadyCheckedSchoolInstitute() {
        // Removing the key makes the next checkDisplay for that field request the form again.
        sharedPreferences.edit().remove(getPrefVersionCheckedKey(DIALOG_MEMBER_FIELD_NAME_SCHOOL_INSTITUT)).apply()
    }

    fun debugRemoveVersionAlreadyCheckedSeekSchool() {
        sharedPreferences.edit().remove(getPrefVersionCheckedKey(DIALOG_MEMBER_FIELD_NAME_SEEK_SCHOOL)).apply()
    }
}
