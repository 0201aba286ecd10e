/*
 * Sends locally stored app events that are waiting for synchronization to the server as one step.
 * It reads the pending map, posts all its values in one request and, on success, deletes the keys
 * it read. The step reports completion whether nothing is pending, the post succeeds or the post
 * fails.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener

import timber.log.Timber

class AppEventsToSynchronizeStep(listener: SynchronizationStepListener?,
                                 private val networkManager: NetworkManager,
                                 private val dynamicContentManager: IDynamicContentManager) : BaseSynchronizationStep(listener) {

    override fun startStep() {
        val appsEvents = dynamicContentManager.appEventsToSynchronize
        // A null or empty map skips the network call and completes at once.
        if (appsEvents != null && !appsEvents.isEmpty()) {
            networkManager.postAppEventsList(appsEvents.values.toList(), object : NetworkCallback<Void> {
                override fun onSuccess(response: Void?) {
                    // Only the keys read before posting are deleted, so events stored while the
                    // request was running stay pending.
                    dynamicContentManager.deleteAppEventsToSynchronize(appsEvents.keys.toList())
                    dispatchStepCompleted()
                }

                override fun onError(error: Error?) {
                    // A failure does not stop synchronization: the events stay stored for a later
                    // run and the next step starts.
                    Timber.e("Could not send pending app events ! Go to next synchro steps...")
                    dispatchStepCompleted()
                }
            })
        } else {
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {}
}
