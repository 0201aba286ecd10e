/*
 * Turns a scheduled local-notification broadcast into a posted notification and, for repeating
 * ones, schedules the next firing. onReceive reads the request code and the first trigger time
 * from the extras. It drops request codes that are missing, not positive, or rejected by
 * canDisplay. It builds the notification from LocalNotificationsService's title, description and
 * intent helpers, posts it under the request code and records an analytics event. Rescheduling
 * depends only on a positive repeat interval, so it still happens when no notification could be
 * built.
 */
package com.jaldevan.balthazar.android.core.localNotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;

public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The -1 defaults mark a missing extra; the request code also serves as the notification
        // id and the PendingIntent request code.
        int localNotificationRequestCode = intent.getIntExtra("LOCAL_NOTIFICATION_REQUEST_CODE", -1);
        long localNotificationRepeatTriggerFirst = intent.getLongExtra("LOCAL_NOTIFICATION_REPEAT_TRIGGER_FIRST", -1);
        //Ignore the notification if not needed
        if (localNotificationRequestCode <= 0 || !canDisplay(context, localNotificationRequestCode)) {
            // This early return also skips rescheduling, so a repeating notification that fails
            // canDisplay stops repeating.
            return;
        }

        Notification notification = notification(context, localNotificationRequestCode, localNotificationRepeatTriggerFirst,intent);

        //If we have a notification to display
        if (notification != null) {
            //Displaying the notification
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Using the request code as the id means a new firing replaces the previous
            // notification with the same code instead of stacking.
            notificationManager.notify(localNotificationRequestCode, notification);

            //Tracking
            AnalyticsUtils.trackSendLocalNotification(DatasourceFactory.analyticsManager(context));
        }

        //If we need to reschedule the next notification
        long localNotificationRepeatInterval = intent.getLongExtra("LOCAL_NOTIFICATION_REPEAT_INTERVAL", -1);
        // Runs even when notification is null, so a missing description or intent does not break
        // the repeat chain.
        if (localNotificationRepeatInterval > 0) {
            //Re-schedule the notification
            LocalNotificationsService localNotificationsService = new LocalNotificationsService(context);
            // The next trigger is the first trigger plus the interval: first 1000 and interval 500
            // give 1500.
            localNotificationsService.createLocalRepeatingNotification(localNotificationRequestCode,
                    localNotificationRepeatTriggerFirst + localNotificationRepeatInterval, localNotificationRepeatInterval);
        }


    }


    /**
     * Returns null when the description or the content intent is null; onReceive then posts
     * nothing.
     */
    private Notification notification(Context context, int requestCode, long triggerTimestamp, Intent intent) {

        String title = LocalNotificationsService.notificationTitle(context, requestCode);
        String description = LocalNotificationsService.notificationDesc(context, requestCode, intent.getStringExtra("EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL"));

        Intent contentIntent = LocalNotificationsService.notificationIntent(context, requestCode);

        // The content-id variant replaces the default intent outright; if it returns null, nothing
        // is built even when the default intent existed.
        if (intent.hasExtra("EXTRA_CONTENT_ID")) {
            //Putting content to open if we have it
            contentIntent = LocalNotificationsService.notificationIntent(context, requestCode, intent.getStringExtra("EXTRA_CONTENT_ID"));
        }

        //If we don't have a valid description and intent, then return null
        if (description == null || contentIntent == null) {
            return null;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default_channel");

        //Putting the given time (important for the order)
        if (triggerTimestamp > 0) {
            // Uses the scheduled time rather than the receive time; a non-positive value, such as
            // the -1 default, leaves the builder's own timestamp.
            builder.setWhen(triggerTimestamp);
        }

        //Setting content intent
        contentIntent.putExtra("EXTRA_LOCAL_NOTIFICATION_TITLE", title);

        // From Lollipop on, uses the dedicated notification icon tinted with the app colour; older
        // versions fall back to the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification)
                    .setColor(ContextCompat.getColor(context, R.color.colorApp));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        // FLAG_UPDATE_CURRENT makes a pending intent with the same request code carry the new
        // extras, such as the title, instead of the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Setting notification
        builder.setContentTitle(title)
                .setContentText(description)
                .setContentInfo(description)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(description))
                .setAutoCancel(true)
                .setChannelId("default_channel")
                .setContentIntent(pendingIntent);

        Notification notification = builder.build();

        return notification;
    }


    /**
     * Only the two codes checked here depend on the sponsor list; every other positive code is
     * always allowed.
     */
    private boolean canDisplay(Context context, int requestCode) {

        if (10005 == requestCode || 10014 == requestCode) {

            //Can only be displayed if the student is sponsored by a company
            return !DatasourceFactory.contentDatasource(context).getSponsortList().isEmpty();
        }

        return true;
    }

}
