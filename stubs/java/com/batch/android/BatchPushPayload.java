/*
 * Stand-in for the Batch push SDK (com.batch.android, not served here), written for this build with
 * the members the app calls. It sends nothing anywhere: a push is an Intent whose extra "com.batch"
 * holds the Batch payload as JSON (its "l" field: the deeplink); the push's other extras are the
 * custom payload.
 */
package com.batch.android;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchPushPayload {

    static final String BATCH_EXTRA = "com.batch";

    private final Bundle pushBundle;
    private final String deeplink;

    private BatchPushPayload(Bundle pushBundle, String deeplink) {
        this.pushBundle = pushBundle;
        this.deeplink = deeplink;
    }

    public static BatchPushPayload payloadFromReceiverIntent(Intent intent) throws ParsingException {
        Bundle extras = intent != null ? intent.getExtras() : null;
        String batchData = extras != null ? extras.getString(BATCH_EXTRA) : null;
        if (batchData == null) {
            throw new ParsingException("Intent extras do not contain a Batch push payload");
        }
        try {
            JSONObject json = new JSONObject(batchData);
            String link = json.optString("l", null);
            return new BatchPushPayload(extras, link);
        } catch (JSONException e) {
            throw new ParsingException("Invalid Batch push payload: " + e.getMessage());
        }
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }

    public boolean hasDeeplink() {
        return deeplink != null;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public static class ParsingException extends Exception {
        public ParsingException(String message) {
            super(message);
        }
    }
}
