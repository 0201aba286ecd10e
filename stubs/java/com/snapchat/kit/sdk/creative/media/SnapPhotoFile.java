/*
 * Stand-in for Snap Kit's Creative Kit (com.snapchat.kit.sdk, not served here), written for this
 * build with the members the app calls. Sending hands the content to the Snapchat app with an
 * ACTION_SEND intent for its package (extras: the photo or sticker file, caption and link).
 */
package com.snapchat.kit.sdk.creative.media;

import java.io.File;

public class SnapPhotoFile {

    private final File photo;

    SnapPhotoFile(File photo) {
        this.photo = photo;
    }

    public File getPhoto() {
        return photo;
    }
}
