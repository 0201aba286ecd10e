/*
 * Fetches the application list over the network and, on save, writes it to static content storage
 * only if it changed. startStep hands the request a SimpleListNetworkCallback that wraps this
 * step. The dispatch overrides log and then delegate to the inherited notification. saveStep
 * persists the inherited contentList.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

public class ApplicationCatalogSynchronizationStep extends SimpleListSynchronizationStep<ApplicationDescription> {

    private static final String LOG_TAG = ApplicationCatalogSynchronizationStep.class.getSimpleName();

    private final IStaticContentManager contentManager;

    public ApplicationCatalogSynchronizationStep(SynchronizationStepListener listener, NetworkManager networkManager, IStaticContentManager contentManager) {
        super(listener, networkManager);
        this.contentManager = contentManager;
    }

    @Override
    public void startStep() {
        log(LOG_TAG, "startStep");
        // The step is passed into the callback, so handling of the response lives in the shared
        // callback type rather than in this class.
        networkManager.getApplicationList(new SimpleListNetworkCallback<ApplicationDescription>(this));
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
        // The superclass save runs first, and only then is the inherited hasContentChanged flag
        // read; when it is false nothing is written.
        super.saveStep();
        if (hasContentChanged) {
            contentManager.storeApplicationList(contentList);
        }
    }
}
