/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served here), written for this
 * build with the members the app calls: it really downloads, with okhttp, on a background thread
 * and reports to the listener on the main thread.
 */
package com.downloader;

/** Why a download failed: the body of an HTTP error answer, or none for a connection failure. */
public class Error {

    private final String serverErrorMessage;

    Error(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
