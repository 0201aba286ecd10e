/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served here), written for this
 * build with the members the app calls: it really downloads, with okhttp, on a background thread
 * and reports to the listener on the main thread.
 */
package com.downloader;

import android.content.Context;

public final class PRDownloader {

    private static volatile PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName, config.getUserAgent());
    }
}
