/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served here), written for this
 * build with the members the app calls: it really downloads, with okhttp, on a background thread
 * and reports to the listener on the main thread.
 */
package com.downloader;

public class PRDownloaderConfig {

    private final String userAgent;

    private PRDownloaderConfig(Builder builder) {
        this.userAgent = builder.userAgent;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUserAgent() {
        return userAgent;
    }

    public static class Builder {
        /**
         * Never read here; the library uses it to resume downloads.
         */
        private boolean databaseEnabled;
        private String userAgent;

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            this.databaseEnabled = databaseEnabled;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
