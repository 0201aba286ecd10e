/*
 * Stand-in for the Batch push SDK (com.batch.android, not served here), written for this build with
 * the members the app calls. It sends nothing anywhere: a push is an Intent whose extra "com.batch"
 * holds the Batch payload as JSON (its "l" field: the deeplink); the push's other extras are the
 * custom payload.
 */
package com.batch.android;

public class BatchNotificationChannelsManager {

    private String channelIdOverride;

    BatchNotificationChannelsManager() {
    }

    public void setChannelIdOverride(String channelId) {
        this.channelIdOverride = channelId;
    }
}
