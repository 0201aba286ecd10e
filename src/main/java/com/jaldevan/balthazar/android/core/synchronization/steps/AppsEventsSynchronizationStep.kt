/*
 * Fetches the app events list from the server and stores it locally, as one synchronization step
 * built on the simple list step.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener

class AppsEventsSynchronizationStep(listener: SynchronizationStepListener, networkManager: NetworkManager,
                                    private val storageManager: IDynamicContentManager) : SimpleListSynchronizationStep<AppEvent>(listener, networkManager) {

    override fun startStep() {
        // The base class's list callback is bound to this step and receives the network response.
        networkManager.getAppEventsList(SimpleListSynchronizationStep.SimpleListNetworkCallback(this))
    }

    override fun saveStep() {
        // The base saveStep runs first, and contentList is then passed to storeAppEvents.
        super.saveStep()
        storageManager.storeAppEvents(contentList)
    }
}
