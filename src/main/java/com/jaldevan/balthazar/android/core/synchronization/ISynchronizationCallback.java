/*
 * Defines the three notifications a synchronization run reports to its caller: progress, failure
 * and completion.
 */
package com.jaldevan.balthazar.android.core.synchronization;

public interface ISynchronizationCallback {

    void onSynchronizationProgressChanged(int progress);

    void onSynchronizationFailed();

    void onSynchronizationCompleted();

}
