/*
 * Fetches favorites through the shared SimpleListNetworkCallback and, on save, writes them to
 * dynamic storage only when the inherited hasContentChanged flag is set.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

public class FavoriteSynchronizationStep extends SimpleListSynchronizationStep<Favorite> {

    private final IDynamicContentManager storageManager;

    public FavoriteSynchronizationStep(SynchronizationStepListener listener, NetworkManager networkManager, IDynamicContentManager storageManager) {
        super(listener, networkManager);
        this.storageManager = storageManager;
    }

    @Override
    public void startStep() {
        networkManager.getFavorite(new SimpleListNetworkCallback<Favorite>(this));
    }

    @Override
    public void saveStep() {
        // The superclass save runs before the flag is read; when the flag is false, nothing is
        // written.
        super.saveStep();

        if (hasContentChanged) {
            storageManager.storeFavorite(contentList);
        }
    }
}
