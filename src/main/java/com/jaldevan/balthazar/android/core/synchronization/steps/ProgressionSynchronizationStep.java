/*
 * Fetches the progression list from the network and stores it locally in the save phase, but only
 * when the server sent changed content. The fetch uses the parent's list callback, which fills
 * contentList and hasContentChanged. Saving first lets the parent record the content cache, then
 * writes the progressions.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

public class ProgressionSynchronizationStep extends SimpleListSynchronizationStep<Progression> {

    private final IDynamicContentManager storageManager;

    public ProgressionSynchronizationStep(SynchronizationStepListener stepListener, NetworkManager networkManager,
                                          IDynamicContentManager storageManager) {
        super(stepListener, networkManager);
        this.storageManager = storageManager;
    }

    @Override
    public void startStep() {
        networkManager.getProgressionList(new SimpleListNetworkCallback<>(this));
    }


    @Override
    public void saveStep() {
        super.saveStep();
        // A not-modified or failed fetch leaves hasContentChanged false, so the stored
        // progressions stay as they were.
        if (hasContentChanged) {
            storageManager.storeProgression(contentList);
        }
    }


}
