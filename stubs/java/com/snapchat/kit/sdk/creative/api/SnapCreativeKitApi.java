/*
 * Stand-in for Snap Kit's Creative Kit (com.snapchat.kit.sdk, not served here), written for this
 * build with the members the app calls. Sending hands the content to the Snapchat app with an
 * ACTION_SEND intent for its package (extras: the photo or sticker file, caption and link).
 */
package com.snapchat.kit.sdk.creative.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.snapchat.kit.sdk.creative.models.SnapContent;

public class SnapCreativeKitApi {

    public static final String SNAPCHAT_PACKAGE = "com.snapchat.android";
    public static final String EXTRA_CAPTION_TEXT = "captionText";
    public static final String EXTRA_ATTACHMENT_URL = "attachmentUrl";
    public static final String EXTRA_STICKER = "sticker";

    private final Context context;

    public SnapCreativeKitApi(Context context) {
        this.context = context;
    }

    public void send(SnapContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(SNAPCHAT_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (content.getMediaFile() != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(content.getMediaFile()));
        } else {
            intent.setType("text/plain");
        }
        if (content.getSnapSticker() != null) {
            intent.putExtra(EXTRA_STICKER, Uri.fromFile(content.getSnapSticker().getStickerFile()));
        }
        intent.putExtra(EXTRA_CAPTION_TEXT, content.getCaptionText());
        intent.putExtra(EXTRA_ATTACHMENT_URL, content.getAttachmentUrl());
        context.startActivity(intent);
    }
}
