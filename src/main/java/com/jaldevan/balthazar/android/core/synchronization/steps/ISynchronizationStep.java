/*
 * Declares the two calls a synchronization step exposes: starting its work and saving its results.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

public interface ISynchronizationStep {

    void startStep();
    void saveStep();
}
