/*
 * Stand-in for Snap Kit's Creative Kit (com.snapchat.kit.sdk, not served here), written for this
 * build with the members the app calls. Sending hands the content to the Snapchat app with an
 * ACTION_SEND intent for its package (extras: the photo or sticker file, caption and link).
 */
package com.snapchat.kit.sdk;

import android.content.Context;

import com.snapchat.kit.sdk.creative.api.SnapCreativeKitApi;
import com.snapchat.kit.sdk.creative.media.SnapMediaFactory;

public final class SnapCreative {

    private SnapCreative() {
    }

    public static SnapCreativeKitApi getApi(Context context) {
        return new SnapCreativeKitApi(context.getApplicationContext());
    }

    public static SnapMediaFactory getMediaFactory(Context context) {
        return new SnapMediaFactory();
    }
}
