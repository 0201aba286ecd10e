/*
 * Uploads the progressions waiting locally for synchronization and removes each batch from that
 * pending store once the server accepts it. The step completes at once when nothing is pending;
 * otherwise it completes when the callback reports that all batches were processed. A rejected
 * batch dispatches failure. The save phase writes nothing, because the pending store is already
 * updated during the upload.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.MultiProgressionCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

import java.util.List;

public class ProgressionToSynchronizeStep extends BaseSynchronizationStep {

    private final NetworkManager networkManager;
    private final IDynamicContentManager contentManager;
    private List<Progression> progressionToSynchronizeList;

    public ProgressionToSynchronizeStep(SynchronizationStepListener stepListener, NetworkManager networkManager,
                                        IDynamicContentManager contentManager) {

        super(stepListener);

        this.networkManager = networkManager;
        this.contentManager = contentManager;
    }

    @Override
    public void startStep() {

        // The pending list is read again on every start, so a new run sends whatever is still
        // waiting, including batches rejected earlier.
        progressionToSynchronizeList = contentManager.getProgressionToSynchronizeList();

        // A null or empty list skips the network call and completes the step directly.
        if (progressionToSynchronizeList != null && progressionToSynchronizeList.size() > 0) {

            networkManager.postProgressionList(progressionToSynchronizeList, new MultiProgressionCallback() {

                @Override
                public void onProgressionBatchSuccess(List<Progression> progressionList) {

                    // Only batches the server accepted are deleted; rejected ones stay pending for
                    // a later run.
                    contentManager.deleteProgressionToSynchronize(progressionList);
                }

                @Override
                public void onProgressionBatchError(List<Progression> progressionList, Error error) {

                    dispatchStepFailed();
                }

                @Override
                public void onAllProgressionsProcessed() {

                    dispatchStepCompleted();
                }
            });

        } else {
            dispatchStepCompleted();
        }


    }

    /**
     * Has nothing to persist, since accepted progressions are removed in the batch success
     * callback.
     */
    @Override
    public void saveStep() {
    }

}
