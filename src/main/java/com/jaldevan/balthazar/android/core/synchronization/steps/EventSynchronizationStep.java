/*
 * Fetches the event list after invalidating the EVENTS call type on the network manager, and
 * stores the received list on save. The inline callback assigns contentList before dispatching
 * completion, and an error dispatches failure. The dispatch overrides add a log call before
 * delegating.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.DataCallType;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

import java.util.List;

public class EventSynchronizationStep extends SimpleListSynchronizationStep<Event> {

    private static final String LOG_TAG = EventSynchronizationStep.class.getSimpleName();

    private final IStaticContentManager contentManager;

    public EventSynchronizationStep(SynchronizationStepListener listener, NetworkManager networkManager, IStaticContentManager contentManager) {
        super(listener, networkManager);

        this.contentManager = contentManager;
    }

    @Override
    public void startStep() {
        log(LOG_TAG, "startStep");
        // Invalidation comes before getEventList, so it applies to this request and not only to a
        // later one.
        networkManager.invalidate(DataCallType.EVENTS);
        networkManager.getEventList(new NetworkCallback<List<Event>>() {
            @Override
            public void onSuccess(List<Event> events) {
                contentList = events;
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
        // Stored after the superclass save on every call, with no hasContentChanged check, unlike
        // the favorite and application steps.
        contentManager.storeEventList(contentList);
    }

}
