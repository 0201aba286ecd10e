/*
 * Fetches the ranking and writes it to static storage in the save phase. A null result counts as a
 * failure, just like a network error. ranking is therefore set only by a non-null success, and
 * saveStep writes nothing until one has been received.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

public class RankingSynchronizationStep extends BaseSynchronizationStep implements ISynchronizationStep {

    private final NetworkManager networkManager;
    private final IStaticContentManager staticContentManager;
    private ApiRanking ranking;

    public RankingSynchronizationStep(SynchronizationStepListener stepListener,
                                      NetworkManager networkManager, IDynamicContentManager contentManager,
                                      IStaticContentManager staticContentManager) {
        super(stepListener);
        this.networkManager = networkManager;
        this.staticContentManager = staticContentManager;

    }

    @Override
    public void startStep() {

        networkManager.getRanking(new NetworkCallback<ApiRanking>() {
            @Override
            public void onSuccess(ApiRanking result) {
                // A success without a ranking dispatches failure, so the listener never sees
                // completion without data.
                if(result != null) {
                    ranking = result;
                    dispatchStepCompleted();
                } else {
                    dispatchStepFailed();
                }
            }

            @Override
            public void onError(Error error) {
                dispatchStepFailed();
            }
        });
    }

    @Override
    public void saveStep() {
        // Skips the write when no ranking has been received, as after a failed first fetch.
        if(ranking != null) {
            staticContentManager.storeRanking(ranking);
        }
    }
}
