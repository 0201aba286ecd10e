/*
 * Stand-in for Snap Kit's Creative Kit (com.snapchat.kit.sdk, not served here), written for this
 * build with the members the app calls. Sending hands the content to the Snapchat app with an
 * ACTION_SEND intent for its package (extras: the photo or sticker file, caption and link).
 */
package com.snapchat.kit.sdk.creative.models;

import java.io.File;

public class SnapLiveCameraContent extends SnapContent {

    @Override
    public File getMediaFile() {
        return null;
    }
}
