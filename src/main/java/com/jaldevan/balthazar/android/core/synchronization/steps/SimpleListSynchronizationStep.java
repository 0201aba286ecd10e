/*
 * Base for steps that download one list that the server may report as unchanged. A subclass starts
 * its request with a SimpleListNetworkCallback wrapping itself. The callback routes success,
 * not-modified and error into private handlers, which set contentList, the checksum, the call type
 * and hasContentChanged, then dispatch completion or failure. ProgressionSynchronizationStep and
 * SponsorSynchronizationStep call this saveStep, which records the checksum and call type in the
 * network content cache, before writing their own data.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.SynchronizationDataNetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.DataCallType;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class SimpleListSynchronizationStep<T> extends BaseSynchronizationStep {

    /**
     * Package-private so subclasses can decide whether to store contentList; true only after a
     * list was retrieved.
     */
    boolean hasContentChanged;
    final NetworkManager networkManager;
    List<T> contentList;
    /**
     * Null when the response came through the one-argument onSuccess.
     */
    private String jsonMd5;
    private DataCallType dataCallType;
    SimpleListSynchronizationStep(SynchronizationStepListener stepListener, NetworkManager networkManager) {
        super(stepListener);

        this.networkManager = networkManager;
    }



    private void onListRetrieved(List<T> contentList, String jsonMd5, DataCallType dataCallType) {

        this.contentList = contentList;
        this.jsonMd5 = jsonMd5;
        this.dataCallType = dataCallType;
        hasContentChanged = true;
        dispatchStepCompleted();
    }

    private void onListNotModified() {

        // An unchanged list still completes the step; contentList keeps whatever it held before.
        hasContentChanged = false;
        dispatchStepCompleted();
    }

    private void onListError(com.jaldevan.balthazar.android.core.model.error.Error error) {

        // Clearing the flag keeps a save after a failure from writing a list.
        hasContentChanged = false;
        dispatchStepFailed();
    }

    @Override
    public void saveStep() {
        // Runs whether or not the content changed; after a not-modified or error response it
        // passes the checksum and call type from the last retrieval, or nulls if there was none.
        networkManager.storeContentCache(jsonMd5, dataCallType);
    }


    static class SimpleListNetworkCallback<T> implements SynchronizationDataNetworkCallback<List<T>> {

        /**
         * Weak so a pending request does not keep the step reachable; responses that arrive after
         * the step is collected are dropped.
         */
        private final WeakReference<? extends SimpleListSynchronizationStep> callerWeak;

        SimpleListNetworkCallback(SimpleListSynchronizationStep caller) {
            this.callerWeak = new WeakReference<>(caller);
        }

        @Override
        public void onContentNotModified() {

            SimpleListSynchronizationStep caller = callerWeak.get();

            if (caller != null) {
                caller.onListNotModified();
            }
        }

        @Override
        public void onSuccess(List<T> infos) {
            // Delegates with null checksum and call type, so saveStep later records nulls.
            onSuccess(infos, null, null);
        }

        @Override
        public void onSuccess(List<T> infos, String jsonMd5, DataCallType dataCallType) {
            SimpleListSynchronizationStep caller = callerWeak.get();

            if (caller != null) {
                caller.onListRetrieved(infos, jsonMd5, dataCallType);
            }
        }

        @Override
        public void onError(Error error) {

            SimpleListSynchronizationStep caller = callerWeak.get();

            if (caller != null) {
                caller.onListError(error);
            }
        }
    }

}
