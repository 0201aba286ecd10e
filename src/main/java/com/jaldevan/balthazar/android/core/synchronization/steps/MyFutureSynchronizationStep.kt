/*
 * Fetches the MyFuture data from the network and keeps the response in memory; saveStep then
 * writes it to static storage. startStep has to succeed before saveStep has anything to store.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager
import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFuture
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener

class MyFutureSynchronizationStep(listener: SynchronizationStepListener?,
                                  private val networkManager: NetworkManager,
                                  private val staticContentManager: IStaticContentManager) :
        BaseSynchronizationStep(listener), ISynchronizationStep {

    private var myFutureResponse: ApiMyFuture? = null

    override fun startStep() {
        networkManager.getMyFuture(object : NetworkCallback<ApiMyFuture?> {
            override fun onSuccess(response: ApiMyFuture?) {
                // A successful call that returns a null body is treated as a failure.
                if (null != response) {
                    myFutureResponse = response
                    dispatchStepCompleted()
                } else {
                    dispatchStepFailed()
                }
            }

            override fun onError(error: Error?) {
                dispatchStepFailed()
            }
        })
    }

    override fun saveStep() {
        // If no response was received, because startStep failed or has not finished, nothing is
        // stored.
        myFutureResponse?.let {
            staticContentManager.storeMyFuture(it)
        }
    }
}
