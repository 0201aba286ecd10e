package com.jaldevan.balthazar.android.ui.core.mvp;

import com.jaldevan.balthazar.android.ui.core.SharingType;

/**
 * A view that can share a content: its kind, its id (null for the app itself) and the values the
 * share text is filled with.
 */
public interface ISharingView {

    /**
     * contentExtras may be left out; it then arrives as an empty array, never null.
     */
    void displayShareDialog(SharingType sharingType, String contentId, String... contentExtras);
}
