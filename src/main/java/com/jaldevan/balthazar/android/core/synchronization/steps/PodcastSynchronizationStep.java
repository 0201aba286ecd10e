/*
 * Fetches the podcast list through the shared list callback and, on save, lets super.saveStep run
 * first and then stores the list only when the inherited hasContentChanged flag is set.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

@Deprecated
public class PodcastSynchronizationStep extends SimpleListSynchronizationStep<Podcast> {

    private final IDynamicContentManager storageManager;

    public PodcastSynchronizationStep(SynchronizationStepListener listener,
                                      NetworkManager networkManager,
                                      IDynamicContentManager storageManager) {
        super(listener, networkManager);
        this.storageManager = storageManager;
    }

    @Override
    public void startStep() {
        // SimpleListNetworkCallback hands the fetched list and the outcome back to this step.
        networkManager.getPodcast(new SimpleListNetworkCallback<Podcast>(this));
    }

    @Override
    public void saveStep() {
        super.saveStep();
        if (hasContentChanged) {
            storageManager.storeProdcast(contentList);
        }
    }
}
