/*
 * Runs one synchronization step that refreshes the user profile from the server and, if the server
 * reports that the stored profiling does not match the app, resubmits profiling values. The flow
 * goes from startStep to the profile request, then optionally to the fallback chooser and the
 * auto-submit request, and each path ends with exactly one completion or failure dispatch. Saved
 * form values are preferred, and the logged user's profile is used only when no saved form exists.
 * Nothing is persisted by this step.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiMember
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.user.UserProfile
import com.jaldevan.balthazar.android.core.model.user.UserProfileField
import com.jaldevan.balthazar.android.core.session.UserSessionManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Each branch reports its end through the base class dispatch methods, so the listener learns the
 * outcome asynchronously from network callbacks.
 */
class ProfilingFormSynchronizationStep(listener: SynchronizationStepListener?,
                                       private val networkManager: NetworkManager,
                                       private val dynamicContentManager: IDynamicContentManager,
                                       private val userSessionManager: UserSessionManager,
                                       private val appId: String?) : BaseSynchronizationStep(listener), ISynchronizationStep {

    companion object {
        private val LOG_TAG = ProfilingFormSynchronizationStep::class.java.simpleName
        /**
         * HTTP 409 Conflict is the only error that triggers the profiling resubmission path.
         */
        const val RESPONSE_CODE_PROFILE_NOT_MATCHING_APP = 409
    }

    override fun startStep() {
        log(LOG_TAG, "startStep")

        sendProfilingFirst()
    }

    /**
     * Intentionally empty: the only state this step changes is the session profile, which is
     * updated directly on success.
     */
    override fun saveStep() {
        // Don't save
    }

    private fun sendProfilingFirst() {
        networkManager.getUserProfile(object : NetworkCallback<UserProfile> {
            override fun onSuccess(response: UserProfile?) {
                Timber.i("Profiling ok, continue synchronization")
                // A successful call with a null body still completes the step, just without
                // touching the session.
                response?.let {
                    userSessionManager.updatedUserProfile(it)
                }
                dispatchStepCompleted()
            }

            override fun onError(error: Error?) {
                Timber.w("Error on /profile :  %s", error?.summary())
                // Errors other than 409, including a null error, still complete the step rather
                // than fail it, so a broken /profile call does not block synchronization.
                if (error != null && error.responseCode == RESPONSE_CODE_PROFILE_NOT_MATCHING_APP) {
                    onLastProfilingNotMatchingAppError()
                } else {
                    dispatchStepCompleted()
                }
            }
        })
    }

    private fun onLastProfilingNotMatchingAppError() {
        val profilingFormToSend = dynamicContentManager.getProfilingFormToSend()

        val currentTimeMillis = System.currentTimeMillis()
        // A saved form is sent only if it has values, a creation date, and is at least 20 000 ms
        // old. For example, a form created 5 s ago is skipped, and because the form is non-null
        // the else branch below completes the step without submitting anything.
        if (profilingFormToSend?.formValues() != null &&
                profilingFormToSend.createdAt() != null &&
                (currentTimeMillis - profilingFormToSend.createdAt()!!.time) >= TimeUnit.SECONDS.toMillis(20)
        ) {

            Timber.i("Sending profiling values saved before synchronization to /autoUpdateMemberProfile")
            doSubmitProfiling(profilingFormToSend.formValues())
        } else {
            // The profile fallback applies only when there is no saved form at all; a saved but
            // rejected form never falls back to profile values.
            if (profilingFormToSend == null && userSessionManager.getLoggedUser()?.userProfile() != null) {
                Timber.i("No profiling values saved, use /profile information for /autoUpdateMemberProfile")

                // If no saved form, use profile values to /autoUpdateMemberProfile
                val apiValues = extractProfilingFromProfile(userSessionManager.getLoggedUser()
                        ?.userProfile())

                // The server expects a profilingId entry, so a profile without it is not
                // submitted.
                if (apiValues.isNotEmpty() && apiValues.containsKey("profilingId")) {
                    doSubmitProfiling(apiValues)
                } else {
                    dispatchStepCompleted()
                }
            } else {
                dispatchStepCompleted()
            }
        }
    }

    private fun doSubmitProfiling(formValues: Map<String, Any>) {
        networkManager.autoSubmitProfilingForm(formValues, object : NetworkCallback<ApiMember> {
            override fun onSuccess(response: ApiMember?) {
                dispatchStepCompleted()
            }

            override fun onError(error: Error?) {
                // This is the only path on which the step reports failure.
                dispatchStepFailed()
            }

        })
    }

    /**
     * Builds a name-to-answer map from the profile fields, preferring valueId over value. For
     * example, a field named age with valueId 3 and value "30-40" yields age→3. Fields without a
     * name, or with neither value, are skipped. A null profile or list gives an empty map.
     */
    private fun extractProfilingFromProfile(userProfile: UserProfile?): Map<String, Any> {
        val map = HashMap<String, Any>()
        userProfile?.let { profile ->
            profile.profileItemList()?.forEach { field: UserProfileField ->
                if (field.valueId() != null && field.name() != null) {
                    map[field.name()!!] = field.valueId()!!
                } else if (field.value() != null && field.name() != null) {
                    map[field.name()!!] = field.value()!!
                }
            }
        }
        return map
    }
}
