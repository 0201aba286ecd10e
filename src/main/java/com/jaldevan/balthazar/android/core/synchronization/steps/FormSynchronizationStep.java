/*
 * Sends locally stored forms to the server through FormUtils and ends the step when that helper
 * reports back. startStep hands the helper both managers and a callback that holds the step
 * weakly. Success and error both end up completing the step, so a form that cannot be sent does
 * not stop the rest of the synchronization.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.form.FormToSynchronize;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.utils.FormUtils;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class FormSynchronizationStep extends BaseSynchronizationStep implements ISynchronizationStep {

    private static final String LOG_TAG = FormSynchronizationStep.class.getSimpleName();
    private final NetworkManager networkManager;
    private final IDynamicContentManager dynamicContentManager;

    public FormSynchronizationStep(SynchronizationStepListener listener, NetworkManager networkManager, IDynamicContentManager dynamicContentManager) {
        super(listener);
        this.networkManager = networkManager;
        this.dynamicContentManager = dynamicContentManager;
    }

    @Override
    public void startStep() {
        log(LOG_TAG, "startStep");

        // The helper decides which forms to send; its onSuccess or onError callback determines
        // when this step ends.
        FormUtils.tryToSynchronizeForms(dynamicContentManager, networkManager, new FormSynchronizationCallback(this));
    }

    /**
     * Forms are handled by the helper during startStep, so nothing is left to persist afterwards.
     */
    @Override
    public void saveStep() {
        // Nothing to do
    }

    @Override
    void dispatchStepCompleted() {
        log(LOG_TAG, "dispatchStepCompleted");
        super.dispatchStepCompleted();
    }

    /**
     * Failure is logged and then reported as completion, so the listener never sees this step
     * fail.
     */
    @Override
    void dispatchStepFailed() {
        log(LOG_TAG, "dispatchStepFailed");
        Timber.e("Error syncing pending sponsor leads. Continue synchronization nevertheless...");
        super.dispatchStepCompleted();
    }

    private static class FormSynchronizationCallback implements FormUtils.FormSynchronizationCallback {

        private final WeakReference<FormSynchronizationStep> callerWeak;

        private FormSynchronizationCallback(FormSynchronizationStep caller) {
            this.callerWeak = new WeakReference<>(caller);
        }

        @Override
        public void onSuccess() {
            FormSynchronizationStep caller = callerWeak.get();
            if (caller != null) {
                caller.dispatchStepCompleted();
            }
        }

        /**
         * The form that failed is not used here; any error ends the step through
         * dispatchStepFailed.
         */
        @Override
        public void onError(FormToSynchronize formToSynchronize) {
            FormSynchronizationStep caller = callerWeak.get();
            if (caller != null) {
                caller.dispatchStepFailed();
            }
        }
    }

}
