/*
 * Sends locally queued podcast changes to the server: items without a server id are added, and the
 * rest are removed. startStep sends one request per queued item at once and sets count to the
 * number of items. Every callback ends in internalDispatch, which decrements count and, at 0,
 * completes the step or fails it if any request failed in transport. A queued entry is dropped
 * from local storage on success and on a non-successful response, but kept after a transport
 * failure.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import android.text.TextUtils;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPodcast;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.content.podcast.PodcastToSynchonize;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Deprecated
public class PodcastToSynchronizeStep extends BaseSynchronizationStep {

    private static final String TAG = PodcastToSynchronizeStep.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final NetworkManager networkManager;
    private final IDynamicContentManager contentManager;
    private List<PodcastToSynchonize> podcastToSynchronizeList;
    /**
     * Requests still awaiting a callback; with 3 queued items, the third callback brings it to 0
     * and ends the step.
     */
    private int count;
    /**
     * Set by onFailure of either request and read only when count reaches 0, so every request is
     * still awaited before the step fails.
     */
    private boolean hadAnError;

    public PodcastToSynchronizeStep(SynchronizationStepListener listener,
                                    NetworkManager networkManager,
                                    IDynamicContentManager contentManager) {
        super(listener);
        this.networkManager = networkManager;
        this.contentManager = contentManager;
    }

    @Override
    public void startStep() {
        podcastToSynchronizeList = contentManager.getPodcastToSynchronizeList();
        // A null or empty queue completes at once, since no callback would ever decrement count.
        if (podcastToSynchronizeList != null && !podcastToSynchronizeList.isEmpty()) {
            // Count is set before the first request is sent, so a callback arriving during the
            // loop cannot bring it to 0 early.
            count = podcastToSynchronizeList.size();
            for (PodcastToSynchonize item : podcastToSynchronizeList) {
                // Items without a server id still need to be added, the others are removed
                if (TextUtils.isEmpty(item.id())) {
                    networkManager.addPodcast(item, new AddPodcastNetworkCallback(this, item));
                } else {
                    networkManager.removePodcast(item, new RemovePodcastNetworkCallback(this, item));
                }
            }
        } else {
            dispatchStepCompleted();
        }
    }

    @Override
    public void saveStep() {
    }

    @Override
    void dispatchStepCompleted() {
        super.dispatchStepCompleted();
    }

    @Override
    void dispatchStepFailed() {
        super.dispatchStepFailed();
    }

    /**
     * Called once per item callback; the step ends only after every item has reported.
     */
    private void internalDispatch() {
        count--;
        if (count <= 0) {
            if (hadAnError) {
                dispatchStepFailed();
            } else {
                dispatchStepCompleted();
            }
        }
    }

    private void onRemovePodcastSuccess(PodcastToSynchonize item) {
        contentManager.removePodcastToSynchronize(item.contextId());
        internalDispatch();
    }

    /**
     * A non-successful HTTP response still drops the queued entry, so it is not sent again.
     */
    private void onRemovePodcastAbort(PodcastToSynchonize item) {
        contentManager.removePodcastToSynchronize(item.contextId());
        internalDispatch();
    }

    /**
     * A transport failure keeps the queued entry in storage and marks the step as failed.
     */
    private void onRemovePodcastError() {
        hadAnError = true;
        internalDispatch();
    }


    /**
     * The server response supplies the id to store and the contextId of the queued entry to drop.
     */
    private void onAddPodcastSuccess(ApiPodcast response) {
        contentManager.updatePodcastId(response);
        contentManager.removePodcastToSynchronize(response.contextId);
        internalDispatch();
    }

    private void onAddPodcastAbort(PodcastToSynchonize item) {
        contentManager.removePodcastToSynchronize(item.contextId());
        internalDispatch();
    }

    private void onAddPodcastError() {
        hadAnError = true;
        internalDispatch();
    }


    /**
     * Retrofit callback for adding, holding the step through a weak reference; a successful
     * response goes to onAddPodcastSuccess with its body and any other response goes to
     * onAddPodcastAbort.
     */
    private static class AddPodcastNetworkCallback implements Callback<ApiPodcast> {

        private final WeakReference<PodcastToSynchronizeStep> callerWeak;
        private final PodcastToSynchonize item;

        private AddPodcastNetworkCallback(PodcastToSynchronizeStep caller, PodcastToSynchonize item) {
            this.callerWeak = new WeakReference<>(caller);
            this.item = item;
        }

        @Override
        public void onResponse(Call<ApiPodcast> call, Response<ApiPodcast> response) {
            PodcastToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                if (!response.isSuccessful()) {
                    caller.onAddPodcastAbort(item);
                } else {
                    caller.onAddPodcastSuccess(response.body());
                }
            }
        }

        @Override
        public void onFailure(Call<ApiPodcast> call, Throwable t) {
            PodcastToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                caller.onAddPodcastError();
            }
        }
    }

    /**
     * Retrofit callback for removing; like the add callback, a non-successful response is treated
     * as an abort and a transport failure as an error.
     */
    private static class RemovePodcastNetworkCallback implements Callback<Void> {

        private final WeakReference<PodcastToSynchronizeStep> callerWeak;
        private final PodcastToSynchonize item;

        private RemovePodcastNetworkCallback(PodcastToSynchronizeStep caller, PodcastToSynchonize item) {
            this.callerWeak = new WeakReference<>(caller);
            this.item = item;
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            PodcastToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                if (!response.isSuccessful()) {
                    caller.onRemovePodcastAbort(item);
                } else {
                    caller.onRemovePodcastSuccess(item);
                }
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            PodcastToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                caller.onRemovePodcastError();
            }
        }
    }
}
