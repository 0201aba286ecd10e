/*
 * Fetches the sponsor list and stores it in static content during the save phase, logging each
 * stage. It uses a plain NetworkCallback instead of the parent's list callback. As a result,
 * hasContentChanged, the checksum and the call type are not updated by this fetch. saveStep still
 * calls the parent, which records the cache from those fields, and then stores contentList.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

import java.util.List;

public class SponsorSynchronizationStep extends SimpleListSynchronizationStep<Sponsor> {

    private static final String LOG_TAG = SponsorSynchronizationStep.class.getSimpleName();

    private final IStaticContentManager contentManager;

    public SponsorSynchronizationStep(SynchronizationStepListener stepListener, NetworkManager networkManager,
                                      IStaticContentManager contentManager) {
        super(stepListener, networkManager);
        this.contentManager = contentManager;
    }

    @Override
    public void startStep() {
        log(LOG_TAG, "startStep");
        networkManager.getSponsorList(new NetworkCallback<List<Sponsor>>() {
            @Override
            public void onSuccess(List<Sponsor> result) {
                // Writes straight to the inherited field, bypassing the parent's handlers.
                contentList = result;
                dispatchStepCompleted();
            }

            @Override
            public void onError(Error error) {
                dispatchStepFailed();
            }
        });
    }

    @Override
    void dispatchStepCompleted() {
        log(LOG_TAG, "dispatchStepCompleted");
        super.dispatchStepCompleted();
    }

    @Override
    void dispatchStepFailed() {
        log(LOG_TAG, "dispatchStepFailed");
        super.dispatchStepFailed();
    }

    @Override
    public void saveStep() {
        log(LOG_TAG, "saveStep");
        super.saveStep();
        // Not guarded by hasContentChanged, so the list from the last successful fetch is written;
        // with no successful fetch, contentList is null.
        contentManager.storeSponsorList(contentList);
    }

}
