/*
 * Pushes favorites that were changed locally to the server, one request per pending item, and
 * completes the step only after every request has answered. startStep reads the pending list from
 * the dynamic content manager. It sends an add for each item that lacks a server id and a remove
 * for each of the others. Each reply comes back through a callback that holds the step weakly and
 * calls one of the handlers; the handler clears the pending entry where appropriate and then calls
 * internalDispatch. That method counts answers down from the list size and reports failure if any
 * request failed at the transport level, otherwise completion.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import android.text.TextUtils;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiFavorite;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.content.favorite.FavoriteToSynchronize;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteToSynchronizeStep extends BaseSynchronizationStep {

    private static final String TAG = FavoriteToSynchronizeStep.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final NetworkManager networkManager;
    private final IDynamicContentManager contentManager;
    /**
     * Pending items read in startStep; their count seeds the countdown of unanswered requests.
     */
    private List<FavoriteToSynchronize> itemsToSynchronizeList;
    /**
     * Set by either error handler and checked only when the last answer arrives, so a single
     * failed request turns the whole step into a failure.
     */
    private boolean hadAnError;
    /**
     * Requests still unanswered: set to the list size in startStep and lowered by one in
     * internalDispatch for each answer handled.
     */
    private int count;

    public FavoriteToSynchronizeStep(SynchronizationStepListener listener,
                                     NetworkManager networkManager,
                                     IDynamicContentManager contentManager) {
        super(listener);
        this.networkManager = networkManager;
        this.contentManager = contentManager;
    }

    @Override
    public void startStep() {
        this.itemsToSynchronizeList = contentManager.getFavoriteToSynchronizeList();
        // With nothing pending the step completes at once, since no callback would ever bring the
        // counter to zero.
        if (itemsToSynchronizeList == null || itemsToSynchronizeList.isEmpty()) {
            dispatchStepCompleted();
        } else {
            // The counter is set before any request is sent, because a reply arriving early
            // decrements it.
            count = this.itemsToSynchronizeList.size();
            for (FavoriteToSynchronize item : itemsToSynchronizeList) {
                // Items without a server id still have to be created, the others are removals
                if(TextUtils.isEmpty(item.id())){
                    networkManager.addFavorite(item, new AddFavoriteNetworkCallback(this, item));
                } else {
                    networkManager.removeFavorite(item, new RemoveFavoriteNetworkCallback(this, item));
                }
            }
        }
    }

    /**
     * Each reply is written to storage as it arrives, so nothing is left to persist here.
     */
    @Override
    public void saveStep() {
        // Nothing to do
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
     * Called once by each handler. Example: three pending items with one transport failure take
     * count from 3 to 0 with hadAnError true, so the last call dispatches failure; without a
     * failure it dispatches completion.
     */
    private void internalDispatch(){
        count--;
        if (count <= 0){
            if(hadAnError){
                dispatchStepFailed();
            } else{
                dispatchStepCompleted();
            }
        }
    }

    private void onRemoveFavoriteSuccess(FavoriteToSynchronize itemToSynchronize) {
        contentManager.removeFavoriteToSynchronize(itemToSynchronize.contextId(), itemToSynchronize.contentType());
        internalDispatch();
    }

    /**
     * An unsuccessful HTTP response is treated as final: the pending entry is dropped as on
     * success, so it is not sent again on a later run, and the step is not marked as failed.
     */
    private void onRemoveFavoriteAbort(FavoriteToSynchronize itemToSynchronize) {
        contentManager.removeFavoriteToSynchronize(itemToSynchronize.contextId(), itemToSynchronize.contentType());
        internalDispatch();
    }

    /**
     * A transport failure leaves the pending entry in storage, so the item is sent again on a
     * later run, and it marks the whole step as failed.
     */
    private void onRemoveFavoriteError() {
        hadAnError = true;
        internalDispatch();
    }

    /**
     * Stores the id assigned by the server, then removes the pending entry using the context id
     * and content type from the response body rather than from the local item.
     */
    private void onAddFavoriteSuccess(ApiFavorite apiFavorite) {
        contentManager.updateFavoriteId(apiFavorite);
        contentManager.removeFavoriteToSynchronize(apiFavorite.contextId, apiFavorite.contentType);
        internalDispatch();
    }

    private void onAddFavoriteAbort(FavoriteToSynchronize item) {
        contentManager.removeFavoriteToSynchronize(item.contextId(), item.contentType());
        internalDispatch();
    }

    private void onAddFavoriteError() {
        hadAnError = true;
        internalDispatch();
    }


    /**
     * Routes the add reply to the step. The step is held weakly so a pending request does not keep
     * it alive, and the reply is ignored once the step is gone.
     */
    private static class AddFavoriteNetworkCallback implements Callback<ApiFavorite> {

        private final WeakReference<FavoriteToSynchronizeStep> callerWeak;
        private final FavoriteToSynchronize item;

        private AddFavoriteNetworkCallback(FavoriteToSynchronizeStep caller, FavoriteToSynchronize item) {
            this.callerWeak = new WeakReference<>(caller);
            this.item = item;
        }

        @Override
        public void onResponse(Call<ApiFavorite> call, Response<ApiFavorite> response) {
            FavoriteToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                // A non-2xx response counts as an abort and a 2xx response as success.
                if (!response.isSuccessful()) {
                    caller.onAddFavoriteAbort(item);
                } else {
                    caller.onAddFavoriteSuccess(response.body());
                }
            }
        }

        @Override
        public void onFailure(Call<ApiFavorite> call, Throwable t) {
            FavoriteToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                caller.onAddFavoriteError();
            }
        }
    }

    /**
     * Routes removal replies the same way as the add callback; a removal response carries no body,
     * so the local item identifies the entry to clear.
     */
    private static class RemoveFavoriteNetworkCallback implements Callback<Void> {

        private final WeakReference<FavoriteToSynchronizeStep> callerWeak;
        private final FavoriteToSynchronize item;

        private RemoveFavoriteNetworkCallback(FavoriteToSynchronizeStep caller, FavoriteToSynchronize item) {
            this.callerWeak = new WeakReference<>(caller);
            this.item = item;
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            FavoriteToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                if (!response.isSuccessful()) {
                    caller.onRemoveFavoriteAbort(item);
                } else {
                    caller.onRemoveFavoriteSuccess(item);
                }
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            FavoriteToSynchronizeStep caller = callerWeak.get();
            if (caller != null) {
                caller.onRemoveFavoriteError();
            }
        }
    }
}
