package com.jaldevan.balthazar.android.ui.main.training;

/**
 * Kinds of training; ANNALS is listed although the pager builds pages only for EXAM and TESTING.
 */
public enum TrainingType {
    ANNALS, EXAM, TESTING
}
