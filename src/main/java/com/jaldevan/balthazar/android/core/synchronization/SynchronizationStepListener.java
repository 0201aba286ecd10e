/*
 * Step-level counterpart of ISynchronizationCallback; BaseSynchronizationStep forwards each step's
 * progress, failure and completion to it.
 */
package com.jaldevan.balthazar.android.core.synchronization;

public interface SynchronizationStepListener {

    void onSynchronizationStepProgressChanged(int progress);

    void onSynchronizationStepFailed();

    void onSynchronizationStepCompleted();

}
