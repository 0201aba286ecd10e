package com.jaldevan.balthazar.android.ui.main.training;

/**
 * Kinds of training; the pager builds a page for each.
 */
public enum TrainingType {
    ANNALS, EXAM, TESTING
}
