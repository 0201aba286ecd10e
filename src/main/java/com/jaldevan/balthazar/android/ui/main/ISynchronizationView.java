package com.jaldevan.balthazar.android.ui.main;

/**
 * A screen showing the progress dialog of a synchronisation.
 */
public interface ISynchronizationView {

    void displaySynchronizationDialog();

    void setSynchronizationDialogProgress(int progressPercentage);

    void hideSynchronizationDialog();
}
