/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served here), written for this
 * build with the members the app calls: it really downloads, with okhttp, on a background thread
 * and reports to the listener on the main thread.
 */
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
