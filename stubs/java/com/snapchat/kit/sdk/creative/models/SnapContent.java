/*
 * Stand-in for Snap Kit's Creative Kit (com.snapchat.kit.sdk, not served here), written for this
 * build with the members the app calls. Sending hands the content to the Snapchat app with an
 * ACTION_SEND intent for its package (extras: the photo or sticker file, caption and link).
 */
package com.snapchat.kit.sdk.creative.models;

import com.snapchat.kit.sdk.creative.media.SnapSticker;

import java.io.File;

public abstract class SnapContent {

    private SnapSticker snapSticker;
    private String captionText;
    private String attachmentUrl;

    public SnapSticker getSnapSticker() {
        return snapSticker;
    }

    public void setSnapSticker(SnapSticker snapSticker) {
        this.snapSticker = snapSticker;
    }

    public String getCaptionText() {
        return captionText;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    /** The photo sent, or null to open the camera. */
    public abstract File getMediaFile();
}
