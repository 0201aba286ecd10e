/*
 * Stand-in for Snap Kit's Creative Kit (com.snapchat.kit.sdk, not served here), written for this
 * build with the members the app calls. Sending hands the content to the Snapchat app with an
 * ACTION_SEND intent for its package (extras: the photo or sticker file, caption and link).
 */
package com.snapchat.kit.sdk.creative.media;

import java.io.File;

public class SnapSticker {

    private final File stickerFile;
    private int width;
    private int height;
    private float posX = 0.5f;
    private float posY = 0.5f;

    SnapSticker(File stickerFile) {
        this.stickerFile = stickerFile;
    }

    public File getStickerFile() {
        return stickerFile;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Fraction of the screen width, 0 to 1. */
    public void setPosX(float posX) {
        this.posX = posX;
    }

    /** Fraction of the screen height, 0 to 1. */
    public void setPosY(float posY) {
        this.posY = posY;
    }
}
