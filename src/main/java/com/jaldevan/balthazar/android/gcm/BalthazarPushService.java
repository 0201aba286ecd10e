/*
 * Turns a received push intent into a displayed notification, running as queued job work instead
 * of on the broadcast thread. onHandleWork asks the push library whether to show the push, builds
 * the notification from the title and msg extras, and then picks what tapping it opens. An
 * internal deeplink gets the app scheme prefixed, and a web address is set aside for a web view
 * while the home screen becomes the target. A forceSync payload value also makes the home screen
 * the target, keeping the original deeplink to process after synchronisation. These choices reach
 * the opened screen as extras under the public keys.
 */
package com.jaldevan.balthazar.android.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.WorkaroundJobIntentService;

import com.batch.android.Batch;
import com.batch.android.BatchPushPayload;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.IntentUtils;

import timber.log.Timber;

public class BalthazarPushService extends WorkaroundJobIntentService {
    // payload keys
    private static final String PAYLOAD_KEY_FORCE_SYNC = "forceSync";
    private static final String PAYLOAD_KEY_CONTENT_ID = "contentId";

    // job unique job id
    static final int JOB_ID = 1002;

    /**
     * Extra keys under which notification details are added to the intent opened by tapping the
     * notification.
     */
    public static final String BATCH_NOTIFICATION_TITLE = "BATCH_NOTIFICATION_TITLE";
    public static final String BATCH_FORCE_SYNCHRO = "FORCE_SYNCHRO";
    public static final String BATCH_DEEPLINK_TO_PROCESS_AFTER_SYNCHRO = "BATCH_DEEPLINK_TO_PROCESS_AFTER_SYNCHRO";
    public static final String BATCH_SYNC_CONTENT_ID = "BATCH_SYNC_CONTENT_ID";
    public static final String BATCH_URL_FOR_WEBVIEW = "BATCH_URL_FOR_WEBVIEW";

    static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, BalthazarPushService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            // Pushes the library declines are dropped with nothing shown.
            if (Batch.Push.shouldDisplayPush(this, intent)) {

                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("msg");

                // On Android 8 and later the notification is only shown if a channel with this id
                // has been registered.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "default_channel");
                mBuilder.setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setDefaults(Notification.DEFAULT_ALL)
                ;

                // Lollipop and later get the dedicated notification icon tinted with the theme
                // colour, and older versions fall back to the launcher icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mBuilder.setSmallIcon(R.drawable.ic_notification)
                            .setColor(AppThemeManager.INSTANCE.getMainColor());
                } else {
                    mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                }

                // Throws ParsingException when the payload can't be read, which skips everything
                // below, so no notification is posted.
                BatchPushPayload payload = BatchPushPayload.payloadFromReceiverIntent(intent);

                // GET force sync info if present
                String forceSync = null;
                String contentId = null;
                // forceSync and contentId stay null when the payload carries no extra bundle.
                if (payload.getPushBundle() != null) {
                    forceSync = payload.getPushBundle().getString(PAYLOAD_KEY_FORCE_SYNC);
                    contentId = payload.getPushBundle().getString(PAYLOAD_KEY_CONTENT_ID);
                    if (!TextUtils.isEmpty(forceSync)) {
                        Timber.d("Notification has forceSync payload info : %s", forceSync);
                    }
                }

                String host = getApplicationContext().getString(R.string.app_deeplink_host);
                String webviewUrl = "";
                String deeplink = "";
                if (payload.hasDeeplink()) {
                    deeplink = payload.getDeeplink();

                    // A deeplink that begins with the app host is made absolute by putting the app
                    // scheme and "://" in front of it.
                    if (!TextUtils.isEmpty(deeplink) && deeplink.startsWith(host)) {
                        // deeplink is an internal deeplink
                        deeplink = getString(R.string.app_deeplink_scheme) + "://" + deeplink;

                    } else if (!TextUtils.isEmpty(deeplink) &&
                            (deeplink.startsWith("https://") || deeplink.startsWith("http") || deeplink.startsWith("www."))) {
                        // deeplink is a webview URL
                        webviewUrl = deeplink.startsWith("www") ? "https://" + deeplink : deeplink;
                        deeplink = getString(R.string.app_deeplink_scheme) + "://" + host + getString(R.string.app_deeplink_home);
                    }
                }

                Intent appIntent = null;
                String deeplinkToProcess = null;
                // A URL intent is built only when there is a deeplink or a forceSync value.
                // Otherwise the notification opens the app's launcher intent.
                if (!TextUtils.isEmpty(deeplink) || !TextUtils.isEmpty(forceSync)) {

                    // FORCE SYNC?
                    if (!TextUtils.isEmpty(forceSync)) {
                        String forcedSyncDeeplink = getString(R.string.app_deeplink_scheme) + "://" + host + getString(R.string.app_deeplink_home);
                        // With forceSync set, the original deeplink, possibly empty, is held back
                        // to run after synchronisation, and the home screen is opened first.
                        deeplinkToProcess = deeplink;
                        deeplink = forcedSyncDeeplink;
                    }

                    appIntent = IntentUtils.createUrlIntent(deeplink);
                } else {
                    // LAUNCHER INTENT
                    appIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                }

                if (appIntent != null) {
                    // add notification info to be send in batch event
                    Bundle bundle = new Bundle();
                    bundle.putString(BATCH_NOTIFICATION_TITLE, title);

                    // ADD FORCE SYNC INFO
                    if (!TextUtils.isEmpty(forceSync)) {
                        bundle.putString(BATCH_FORCE_SYNCHRO, forceSync);
                        // ADD BATCH_DEEPLINK_TO_PROCESS_AFTER_SYNCHRO FOR Aftersync
                        if (!TextUtils.isEmpty(deeplinkToProcess)) {

                            bundle.putString(BATCH_DEEPLINK_TO_PROCESS_AFTER_SYNCHRO, deeplinkToProcess);
                            bundle.putString(BATCH_SYNC_CONTENT_ID, contentId);
                        }
                    }

                    if (!TextUtils.isEmpty(webviewUrl)) {
                        bundle.putString(BATCH_URL_FOR_WEBVIEW, webviewUrl);
                    }
                    appIntent.putExtras(bundle);
                }

                // Copies the push library's data from the received intent into the intent the
                // notification will open.
                Batch.Push.appendBatchData(intent, appIntent);
                // The random value in [0, Integer.MAX_VALUE) is used as both the request code and
                // the notification id, so each push normally gets its own pending intent and
                // notification. With FLAG_UPDATE_CURRENT, a shared request code would overwrite
                // the extras of an earlier pending intent.
                int intentId = (int) (Math.random() * Integer.MAX_VALUE);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, intentId, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.setContentIntent(pendingIntent);

                NotificationManagerCompat.from(this).notify(intentId, mBuilder.build());

                // Reports the display to the push library only after the notification has been
                // posted.
                Batch.Push.onNotificationDisplayed(this, intent);
            }
        } catch (BatchPushPayload.ParsingException e) {
            Timber.e("Could not parse Batch Notification ");
        }

    }

}
