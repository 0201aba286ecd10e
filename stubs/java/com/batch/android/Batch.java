/*
 * Stand-in for the Batch push SDK (com.batch.android, not served here), written for this build with
 * the members the app calls. It sends nothing anywhere: a push is an Intent whose extra "com.batch"
 * holds the Batch payload as JSON (its "l" field: the deeplink); the push's other extras are the
 * custom payload.
 */
package com.batch.android;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Batch {

    private static Config config;

    private Batch() {
    }

    public static void setConfig(Config config) {
        Batch.config = config;
    }

    public static final class Push {

        private static boolean manualDisplay;
        private static final BatchNotificationChannelsManager CHANNELS_MANAGER = new BatchNotificationChannelsManager();

        private Push() {
        }

        public static void setManualDisplay(boolean manualDisplay) {
            Push.manualDisplay = manualDisplay;
        }

        public static BatchNotificationChannelsManager getChannelsManager() {
            return CHANNELS_MANAGER;
        }

        /** Whether the intent carries a Batch push. */
        public static boolean shouldDisplayPush(Context context, Intent intent) {
            return intent != null && intent.getStringExtra(BatchPushPayload.BATCH_EXTRA) != null;
        }

        /** Copies the Batch payload of the push onto the intent the notification opens. */
        public static void appendBatchData(Intent pushIntent, Intent launchIntent) {
            if (pushIntent != null && launchIntent != null) {
                String payload = pushIntent.getStringExtra(BatchPushPayload.BATCH_EXTRA);
                if (payload != null) {
                    launchIntent.putExtra(BatchPushPayload.BATCH_EXTRA, payload);
                }
            }
        }

        public static void onNotificationDisplayed(Context context, Intent pushIntent) {
        }
    }

    public static final class User {

        /**
         * A new random ID in each process, unlike Batch, which keeps one installation ID across
         * launches.
         */
        private static final String INSTALLATION_ID = UUID.randomUUID().toString();
        static String identifier;
        static final Map<String, String> attributes = new LinkedHashMap<>();
        static final Map<String, Set<String>> tags = new LinkedHashMap<>();

        private User() {
        }

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        public static String getInstallationID() {
            return INSTALLATION_ID;
        }
    }
}
