/*
 * Stand-in for Snap Kit's Creative Kit (com.snapchat.kit.sdk, not served here), written for this
 * build with the members the app calls. Sending hands the content to the Snapchat app with an
 * ACTION_SEND intent for its package (extras: the photo or sticker file, caption and link).
 */
package com.snapchat.kit.sdk.creative.media;

import java.io.File;
import java.io.FileNotFoundException;

public class SnapMediaFactory {

    public SnapPhotoFile getSnapPhotoFromFile(File file) throws FileNotFoundException {
        return new SnapPhotoFile(existing(file));
    }

    public SnapSticker getSnapStickerFromFile(File file) throws FileNotFoundException {
        return new SnapSticker(existing(file));
    }

    private static File existing(File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        return file;
    }
}
