/*
 * Opens MainActivity with the launcher intent and waits until AlarmManager holds the alarm whose
 * PendingIntent carries request code 10001. It fires that alarm through ShadowAlarmManager. It
 * then checks the notification posted under id 10001: its title must be the day-7 string, and its
 * content intent must resolve to MainActivity. The number 10001 is used here both as the alarm's
 * extra and as the notification id.
 */
package com.jaldevan.balthazar.android.core.localNotifications;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theInactivityReminderScheduledWhenTheAppIsOpenedIsShownWhenItsAlarmFires() {
        Application app = RuntimeEnvironment.getApplication();
        // The member opens the app
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The condition goes through AppScreens.waitFor instead of being read once, as the alarm
        // need not be scheduled when setup returns.
        AppScreens.waitFor("the reminder of a week without the app scheduled", () -> weekReminder(alarms) != null);
        // A week later
        alarms.fireAlarm(weekReminder(alarms));
        // The condition is always true, so this call is used only for the waiting that waitFor
        // does before the notification is read.
        AppScreens.waitFor("the alarm delivered", () -> true);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = notifications.getNotification(10001);
        assertEquals(app.getString(R.string.localNotification_day7_title),
                shadowOf(notification).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(), app.getPackageManager()
                .resolveActivity(shadowOf(notification.contentIntent).getSavedIntent(), 0).activityInfo.name);
    }

    /**
     * Returns the first scheduled alarm whose saved intent has LOCAL_NOTIFICATION_REQUEST_CODE
     * 10001, or null. Alarms without an operation are skipped, and the -1 default means intents
     * without the extra never match.
     */
    private static ShadowAlarmManager.ScheduledAlarm weekReminder(ShadowAlarmManager alarms) {
        return alarms.getScheduledAlarms().stream()
                .filter(alarm -> alarm.operation != null
                        && shadowOf(alarm.operation).getSavedIntent().getIntExtra("LOCAL_NOTIFICATION_REQUEST_CODE", -1) == 10001)
                .findFirst().orElse(null);
    }
}
