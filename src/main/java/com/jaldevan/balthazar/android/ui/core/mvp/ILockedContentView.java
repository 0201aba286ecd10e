package com.jaldevan.balthazar.android.ui.core.mvp;

/**
 * A view that can tell the user the content they picked is locked.
 */
public interface ILockedContentView {

    /**
     * Takes no content, so the dialog is the same whichever item was locked.
     */
    void displayLockedContentDialog();
}
