package com.google.android.gms.tagmanager.impl;

/**
 * Wrapper class for internal resources required by Tag Manager's flavor of the Preview mode dialog.
 */
public final class R {
    private R() {}

    public static final class string {

        public static final int tagmanager_preview_dialog_button = com.jaldevan.balthazar.android.R.string.__tagmanager_preview_dialog_button;
        public static final int tagmanager_preview_dialog_message = com.jaldevan.balthazar.android.R.string.__tagmanager_preview_dialog_message;
        public static final int tagmanager_preview_dialog_title = com.jaldevan.balthazar.android.R.string.__tagmanager_preview_dialog_title;

        private string() {}
    }
}
