package com.jaldevan.balthazar.android.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.jaldevan.balthazar.android.AppScreens;
import com.jaldevan.balthazar.android.StubServerRule;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.profile.UserProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aPushIsShownAsANotificationWhoseTapOpensItsDeepLink() {
        Application app = RuntimeEnvironment.getApplication();
        AppScreens.waitForNext(AppScreens.signIn(AppScreens.DEMO_EMAIL, AppScreens.DEMO_PASSWORD), MainActivity.class);

        // What Batch hands the app: its payload as JSON in the "com.batch" extra, "l" being the deep link
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("com.batch", "{\"l\":\"bonsplans.app/profile\"}")
                .putExtra("title", "Ton profil")
                .putExtra("msg", "Complète ton profil pour recevoir des conseils.");
        new BalthazarPushReceiver().onReceive(app, push);

        // The system runs the queued work
        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobScheduler.getPendingJob(BalthazarPushService.JOB_ID));
        Robolectric.buildService(BalthazarPushService.class).create().get().onHandleWork(push);

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Ton profil", shadowOf(notification).getContentTitle().toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("bonsplans://bonsplans.app/profile", tap.getDataString());
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        AppScreens.waitForFirstSynchronization(opened);
        AppScreens.waitFor("the profile opened", () -> {
            Intent next = shadowOf(opened).peekNextStartedActivity();
            return next != null && UserProfileActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
