/*
 * Carries the current synchronization progress percentage on success. The value is stored as
 * given, with no clamping to the range 0 to 100.
 */
package com.jaldevan.balthazar.android.core.datasources.events;

import com.jaldevan.balthazar.android.core.model.error.Error;

public class SynchronizationProgressChangedEvent extends BaseEvent {

    private final int progressPercentage;

    public SynchronizationProgressChangedEvent(int progressPercentage) {
        super();
        this.progressPercentage = progressPercentage;
    }

    public SynchronizationProgressChangedEvent(Error error) {
        super(error);
        // Failure events report a progress of 0.
        progressPercentage = 0;
    }

    public int progressPercentage() {
        return progressPercentage;
    }
}
