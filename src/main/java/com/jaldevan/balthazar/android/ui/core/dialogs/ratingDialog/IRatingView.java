package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog;

/**
 * View that can show the rating dialog.
 */
public interface IRatingView {

    /**
     * Display the rating dialog.
     */
    void displayRatingDialog();
}
