/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served here), written for this
 * build with the members the app calls: it really downloads, with okhttp, on a background thread
 * and reports to the listener on the main thread.
 */
package com.downloader;

public class DownloadRequestBuilder {

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final String userAgent;

    DownloadRequestBuilder(String url, String dirPath, String fileName, String userAgent) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.userAgent = userAgent;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName, userAgent);
    }
}
