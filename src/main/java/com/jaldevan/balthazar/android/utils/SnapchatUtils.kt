/*
 * Offers Snapchat sharing only when a Snapchat client id is configured, the device is at KitKat or
 * above and the Snapchat app is installed, then builds Creative Kit content and hands it to the
 * SDK. The public entry sendStickerToSnapchat renders a view into a PNG sticker through
 * createSnapshatSticker, sizes and positions it, and opens the Snapchat camera with it and an
 * optional deeplink. Each private step repeats the availability check and catches every exception
 * with only a log line, so callers never learn whether anything was sent.
 */
package com.jaldevan.balthazar.android.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.annotation.RequiresApi
import com.jaldevan.balthazar.android.R
import com.snapchat.kit.sdk.SnapCreative
import com.snapchat.kit.sdk.creative.media.SnapSticker
import com.snapchat.kit.sdk.creative.models.SnapLiveCameraContent
import com.snapchat.kit.sdk.creative.models.SnapPhotoContent
import timber.log.Timber

object SnapchatUtils {

    private const val SNAPCHAT_APP_PACKAGE = "com.snapchat.android"

    /**
     * All three conditions must hold: an empty snapchat_client_id string turns the feature off
     * even when Snapchat is installed.
     */
    fun isSnapchatFeatureAvailable(context: Context) = !TextUtils.isEmpty(context.getString(R.string.snapchat_client_id)) &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
            IntentUtils.isAppInstalled(SNAPCHAT_APP_PACKAGE, context)

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun sendScreenshotToSnapshat(context: Context,
                                         view: View,
                                         captionText: String?,
                                         url: String?,
                                         sticker: SnapSticker?) {
        // The check is repeated here so the method simply returns, sending nothing, when the
        // feature is unavailable.
        if (!isSnapchatFeatureAvailable(context)) {
            return
        }
        try {
            val snapCreativeKitApi = SnapCreative.getApi(context)
            val snapMediaFactory = SnapCreative.getMediaFactory(context)
            // The screenshot is written under a fixed file name, unlike stickers, which get a
            // timestamped name.
            val snapImageFile = SharingUtils.convertViewToPNGFile(context, view, "snapchat_screen.png")
            val snapImageFile2 = snapMediaFactory.getSnapPhotoFromFile(snapImageFile)

            val snapPhotoContent = SnapPhotoContent(snapImageFile2)
            snapPhotoContent.snapSticker = sticker
            snapPhotoContent.attachmentUrl = url
            snapPhotoContent.captionText = captionText
            snapCreativeKitApi.send(snapPhotoContent)
        } catch (e: Exception) {
            Timber.e("Could not send screen to snapchat")
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun sendToSnapshatCamera(context: Context,
                                     captionText: String?,
                                     url: String?,
                                     sticker: SnapSticker?) {
        if (!isSnapchatFeatureAvailable(context)) {
            return
        }
        try {
            val snapCreativeKitApi = SnapCreative.getApi(context)
            val snapLiveCameraContent = SnapLiveCameraContent()
            snapLiveCameraContent.snapSticker = sticker
            snapLiveCameraContent.attachmentUrl = url
            snapLiveCameraContent.captionText = captionText
            snapCreativeKitApi.send(snapLiveCameraContent)
        } catch (e: Exception) {
            Timber.e("Could not send to Snapchat camera")
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun createSnapshatSticker(context: Context, stickerView: View, stickerName: String): SnapSticker? {
        if (isSnapchatFeatureAvailable(context)) {
            try {
                val snapMediaFactory = SnapCreative.getMediaFactory(context)
                // The file for this stickerName is deleted before a new one is written with the
                // current millis in its name, for example "badge_<millis>.png".
                SharingUtils.deleteOldSharingFile(context, stickerName)
                val photoFile = SharingUtils.convertViewToPNGFile(context, stickerView,
                        "${stickerName}_${System.currentTimeMillis()}.png")
                return snapMediaFactory.getSnapStickerFromFile(photoFile)
            } catch (e: Exception) {
                Timber.e("Could not create Snapchat Sticker from drawable")
            }
        }
        // Reached when the feature is unavailable or when any step above threw.
        return null
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun sendStickerToSnapchat(context: Context, stickerView: View, stickerName: String, deeplink: String?) {
        val snapSticker: SnapSticker? = createSnapshatSticker(context, stickerView, stickerName)
        // With a null sticker nothing is sent at all.
        if (snapSticker != null) {
            // The sticker takes the view's current pixel size, so a view that has not been laid
            // out yet gives 0.
            snapSticker.setWidth(stickerView.width)
            snapSticker.setHeight(stickerView.height)
            // These are relative positions: the sticker is centred horizontally and placed 30%
            // down from the top.
            snapSticker.setPosX(0.5f)
            snapSticker.setPosY(0.3f)
            // There is no caption, and the deeplink travels as the attachment URL.
            sendToSnapshatCamera(context, null, deeplink, snapSticker)
        }
    }
}
