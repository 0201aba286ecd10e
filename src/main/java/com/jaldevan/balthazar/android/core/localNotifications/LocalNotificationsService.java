/*
 * Schedules and cancels the app's local notifications through AlarmManager, and maps each integer
 * notification code to the title, message and tap intent used when an alarm fires. Every alarm is
 * a broadcast PendingIntent aimed at LocalNotificationReceiver, with the code as both its request
 * code and an extra, so arming a code replaces its pending alarm and cancelling needs only that
 * code. manageLocalNotifications runs a fixed scheduling pass on a background thread: it creates
 * the channel, re-arms inactivity, first-launch and counter-driven alarms, and restores
 * per-content alarms kept in the Realm database. Per-content types (unfinished quiz or test,
 * almost-finished discipline) keep a database entry with a list of object IDs, and the alarm is
 * armed for the first ID.
 */
package com.jaldevan.balthazar.android.core.localNotifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.counter.CounterManager;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.storage.database.RealmManager;
import com.jaldevan.balthazar.android.core.model.notifications.LocalNotification;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.IntentUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Instances hold a Context and its AlarmManager, while the static helpers resolve a fired code
 * into display text and a tap intent; the receiver reads the request-code extra to pick the code
 * these helpers switch on.
 */
public class LocalNotificationsService {

    //LOCAL NOTIFICATION TYPES
    private static final int LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE = 10000;
    /**
     * Fixed request codes for one-off notification types; each value doubles as the PendingIntent
     * request code, so only one alarm per code can be pending at a time.
     */
    private static final int LOCAL_NOTIFICATION_DAY7_REQUEST_CODE = 10001;
    private static final int LOCAL_NOTIFICATION_DAY14_REQUEST_CODE = 10002;
    private static final int LOCAL_NOTIFICATION_DAY30_REQUEST_CODE = 10003;
    private static final int LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE = 10005;
    public static final int LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE = 10014;
    private static final int LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE = 10006;
    private static final int LOCAL_NOTIFICATION_JOB_TEST_REQUEST_CODE = 10007;
    private static final int LOCAL_NOTIFICATION_PODCAST_REQUEST_CODE = 10008;
    private static final int LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2 = 10009;
    private static final int LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4 = 10010;
    private static final int LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD = 10011;
    private static final int LOCAL_NOTIFICATION_SHARE = 10012;
    private static final int LOCAL_NOTIFICATION_INCOMING_LEVELUP = 10013;


    /**
     * Training reminders use the inclusive range 3001 to 3008, eight codes in all; title and
     * message cover the whole range, but only 3001 has a deep link, so 3002 to 3008 open the
     * launch intent.
     */
    private static final int LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE = 3001;
    private static final int LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE_RANGE_END = 3008;

    /**
     * Per-content types: their alarms carry the content ID in EXTRA_CONTENT_ID and are backed by a
     * database entry rather than armed once.
     */
    private static final int LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED = 5000;
    private static final int LOCAL_NOTIFICATION_TEST_NOT_FINISHED = 6000;

    /**
     * These two types are stored with uniquePerHour set and a discipline name as the label
     * parameter, and their messages insert that name.
     */
    private static final int LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED = 7000;
    private static final int LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED = 8000;

    /**
     * Channel ID registered in createDefaultChannel on Android O and later; notifications posted
     * to this channel take its importance, lights and vibration settings.
     */
    public static final String CHANNEL_DEFAULT = "default_channel";

    /**
     * Intent extra keys read by the receiver side: the code itself and, for repeating alarms, the
     * first trigger time and repeat interval in milliseconds.
     */
    protected static final String LOCAL_NOTIFICATION_REQUEST_CODE = "LOCAL_NOTIFICATION_REQUEST_CODE";
    protected static final String LOCAL_NOTIFICATION_REPEAT_TRIGGER_FIRST = "LOCAL_NOTIFICATION_REPEAT_TRIGGER_FIRST";
    protected static final String LOCAL_NOTIFICATION_REPEAT_INTERVAL = "LOCAL_NOTIFICATION_REPEAT_INTERVAL";

    /**
     * Extras attached to per-content alarms: the object ID used to fill deep-link paths, a label
     * parameter for the message, and a title key.
     */
    public final static String EXTRA_CONTENT_ID = "EXTRA_CONTENT_ID";
    public final static String EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL = "EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL";
    public final static String EXTRA_LOCAL_NOTIFICATION_TITLE = "EXTRA_LOCAL_NOTIFICATION_TITLE";

    public static final int INCOMING_LEVELUP_UP_POINTS = 50;

    /**
     * Both fields are set once in the constructor and used by every instance method that arms or
     * cancels an alarm.
     */
    private AlarmManager alarmManager;
    private Context context;
    /**
     * Intervals are whole seconds added to the current time in createLocalNotification; the
     * largest, 30 days, is 2,592,000 seconds, well inside int range.
     */
    private int ONE_DAY_TIME_INTERVAL = 86400; //in seconds
    private int LOCAL_NOTIFICATION_WELCOME_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 1;
    private int LOCAL_NOTIFICATION_DAY4_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 4;
    private int LOCAL_NOTIFICATION_DAY7_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 7;
    private int LOCAL_NOTIFICATION_DAY14_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 14;
    private int LOCAL_NOTIFICATION_DAY30_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 30;
    private int LOCAL_NOTIFICATION_PARTNER_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 10;
    private int LOCAL_NOTIFICATION_PARTNER_AGENDA_TIME_INTERVAL = ONE_DAY_TIME_INTERVAL * 15;
    /**
     * 13 minutes converted to seconds gives 780.
     */
    private int LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_TIME_INTERVAL = (int)TimeUnit.MINUTES.toSeconds(13); //13 minutes
    /**
     * Ten seconds after scheduling, so the podcast notification fires almost at once.
     */
    private int LOCAL_NOTIFICATION_PODCAST_TIME_INTERVAL = 10;//seconds


    /**
     * Assumes the context can return an AlarmManager; every scheduling and cancelling call
     * dereferences alarmManager without a null check.
     */
    public LocalNotificationsService(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Only Android O (API 26) and later have channels; on older versions the method does nothing
     * and notifications need no channel.
     */
    private static void createDefaultChannel(Context context) {
        // Create the NotificationChannel
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.notificationSettings_channel_default_name);
            String description = context.getString(R.string.notificationSettings_channel_default_description);
            // High importance lets notifications on this channel appear as heads-up banners on
            // devices that support them.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_DEFAULT, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setShowBadge(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService can return null, so the channel is registered only when a
            // NotificationManager was obtained.
            if (notificationManager!=null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    /**
     * Returns the localized title for a code, or null for any code that has no case, so callers
     * must handle null.
     */
    protected static String notificationTitle(Context context, int notificationID) {
        // The range test runs before the switch because training codes form a span rather than
        // single constants; for example 3005 falls between 3001 and 3008 and gets the training
        // title.
        if (notificationID>=LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE && notificationID<=LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE_RANGE_END) {
            return context.getString(R.string.localNotification_training_planning_reminder_title);
        }
        else {
            switch (notificationID) {

                // The welcome title is formatted with the label the package manager reports for
                // this application.
                case LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE:
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    CharSequence applicationName = context.getPackageManager().getApplicationLabel(applicationInfo);
                    return context.getString(R.string.localNotification_welcomeNotif_title, applicationName);

                case LOCAL_NOTIFICATION_DAY7_REQUEST_CODE:
                    return context.getString(R.string.localNotification_day7_title);

                case LOCAL_NOTIFICATION_DAY14_REQUEST_CODE:
                    return context.getString(R.string.localNotification_day14_title);

                case LOCAL_NOTIFICATION_DAY30_REQUEST_CODE:
                    return context.getString(R.string.localNotification_day30_title);

                case LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE:
                    return context.getString(R.string.localNotification_partner_title);

                case LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE:
                    return context.getString(R.string.localNotification_profiling_not_finished_title);

                case LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED:
                    return context.getString(R.string.localNotification_quizNotFinished_title);

                case LOCAL_NOTIFICATION_JOB_TEST_REQUEST_CODE:
                    return context.getString(R.string.localNotification_test_job_title);

                case LOCAL_NOTIFICATION_TEST_NOT_FINISHED:
                    return context.getString(R.string.localNotification_testNotFinished_title);

                case LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED:
                    return context.getString(R.string.localNotification_disciplineQuizzesAlmostCompleted_title);

                case LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED:
                    return context.getString(R.string.localNotification_disciplineCoursesAlmostCompleted_title);

                case LOCAL_NOTIFICATION_PODCAST_REQUEST_CODE:
                    return context.getString(R.string.localNotification_podcast_title);

                case LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2:
                    return context.getString(R.string.localNotification_profiling_without_schoolContactAcceptance_day2_title);

                case LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4:
                    return context.getString(R.string.localNotification_profiling_without_schoolContactAcceptance_day4_title);

                case LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD:
                    return context.getString(R.string.localNotification_view_sponsor_without_schoolContactAcceptance_title);

                case LOCAL_NOTIFICATION_SHARE:
                    return context.getString(R.string.localNotification_share_title);

                case LOCAL_NOTIFICATION_INCOMING_LEVELUP:
                    return context.getString(R.string.localNotification_incomingLevelUp_title);

                case LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE:
                    return context.getString(R.string.localNotification_events_title);

                // Unknown codes give null; notificationDesc and notificationDeeplink follow the
                // same rule.
                default:
                    return null;

            }
        }
    }

    /**
     * Returns the localized message for a code, passing UIUtils.getLabelWithSmiley both the smiley
     * and the no-smiley resource for each type; extraParameterForLabel is used only by the two
     * almost-finished discipline types.
     */
    protected static String notificationDesc(Context context, int notificationID, String extraParameterForLabel) {
        // Same range test as notificationTitle, so every code from 3001 to 3008 shares one
        // training message.
        if (notificationID>=LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE && notificationID<=LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE_RANGE_END) {
            return context.getString(R.string.localNotification_training_planning_reminder_message);
        }
        else {
            switch (notificationID) {

                case LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE:
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    CharSequence applicationName = context.getPackageManager().getApplicationLabel(applicationInfo);
                    // The application label is passed as a format argument, as in the welcome
                    // title.
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_welcomeNotif_message, R.string.localNotification_welcomeNotif_message_no_smiley, applicationName);

                case LOCAL_NOTIFICATION_DAY7_REQUEST_CODE:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_day7_message, R.string.localNotification_day7_message_no_smiley);

                case LOCAL_NOTIFICATION_DAY14_REQUEST_CODE:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_day14_message, R.string.localNotification_day14_message_no_smiley);

                case LOCAL_NOTIFICATION_DAY30_REQUEST_CODE:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_day30_message, R.string.localNotification_day30_message_no_smiley);

                case LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_partner_message, R.string.localNotification_partner_message_no_smiley);

                case LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_profiling_not_finished, R.string.localNotification_profiling_not_finished_no_smiley);

                case LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_quizNotFinished_message, R.string.localNotification_quizNotFinished_message_no_smiley);

                case LOCAL_NOTIFICATION_JOB_TEST_REQUEST_CODE:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_test_job_message, R.string.localNotification_test_job_message_no_smiley);

                case LOCAL_NOTIFICATION_TEST_NOT_FINISHED:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_testNotFinished_message, R.string.localNotification_testNotFinished_message_no_smiley);

                case LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED:
                    // The discipline name stored with the notification is inserted into the
                    // message here and for courses just below.
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_disciplineQuizzesAlmostCompleted_message, R.string.localNotification_disciplineQuizzesAlmostCompleted_message_no_smiley, extraParameterForLabel);

                case LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_disciplineCoursesAlmostCompleted_message, R.string.localNotification_disciplineCoursesAlmostCompleted_message_no_smiley, extraParameterForLabel);

                case LOCAL_NOTIFICATION_PODCAST_REQUEST_CODE:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_podcast_message, R.string.localNotification_podcast_message_no_smiley);

                case LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_profiling_without_schoolContactAcceptance_day2_message, R.string.localNotification_profiling_without_schoolContactAcceptance_day2_message_no_smiley);

                case LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_profiling_without_schoolContactAcceptance_day4_message, R.string.localNotification_profiling_without_schoolContactAcceptance_day4_message_no_smiley);

                case LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_view_sponsor_without_schoolContactAcceptance_message, R.string.localNotification_view_sponsor_without_schoolContactAcceptance_message_no_smiley);

                case LOCAL_NOTIFICATION_SHARE:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_share_message, R.string.localNotification_share_message_no_smiley);

                case LOCAL_NOTIFICATION_INCOMING_LEVELUP:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_incomingLevelUp_message, R.string.localNotification_incomingLevelUp_message_no_smiley);

                case LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE:
                    return UIUtils.getLabelWithSmiley(context, R.string.localNotification_events_message, R.string.localNotification_events_message);

                default:
                    return null;

            }
        }
    }

    private static String notificationDeeplink(Context context, int notificationID) {
        switch (notificationID) {

            case LOCAL_NOTIFICATION_DAY7_REQUEST_CODE:
            case LOCAL_NOTIFICATION_DAY14_REQUEST_CODE:
            case LOCAL_NOTIFICATION_DAY30_REQUEST_CODE:
            // Only the first training code, 3001, is listed; the other codes in the range reach
            // the default case and get null.
            case LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE:
            case LOCAL_NOTIFICATION_INCOMING_LEVELUP:
                return context.getString(R.string.app_deeplink_scheme)+"://"+context.getString(R.string.app_deeplink_host)+context.getString(R.string.app_deeplink_course_and_quiz_path);

            case LOCAL_NOTIFICATION_TEST_NOT_FINISHED:
                return context.getString(R.string.app_deeplink_scheme)+"://"+context.getString(R.string.app_deeplink_host)+context.getString(R.string.app_deeplink_testing_path_string_format);

            case LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE:
            case LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2:
                return context.getString(R.string.app_deeplink_scheme)+"://"+context.getString(R.string.app_deeplink_host)+context.getString(R.string.app_deeplink_sponsorinfos_path);

            case LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE:
                return context.getString(R.string.app_deeplink_scheme)+"://"+context.getString(R.string.app_deeplink_host)+context.getString(R.string.app_deeplink_events_path);

            case LOCAL_NOTIFICATION_JOB_TEST_REQUEST_CODE:
                return context.getString(R.string.app_deeplink_scheme)+"://"+context.getString(R.string.app_deeplink_host)+context.getString(R.string.app_deeplink_jobs_path);

            case LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4:
            case LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD:
                return context.getString(R.string.app_deeplink_scheme)+"://"+context.getString(R.string.app_deeplink_host)+context.getString(R.string.app_deeplink_profile_path);

            // Welcome has no deep link, so tapping it opens the launch activity.
            case LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE:
                return null;

            case LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED:
            case LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED:
                return context.getString(R.string.app_deeplink_scheme)+"://"+context.getString(R.string.app_deeplink_host)+context.getString(R.string.app_deeplink_quiz_path_string_format);

            case LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED:
                return context.getString(R.string.app_deeplink_scheme)+"://"+context.getString(R.string.app_deeplink_host)+context.getString(R.string.app_deeplink_course_path_string_format);

            case LOCAL_NOTIFICATION_SHARE:
                return context.getString(R.string.app_deeplink_scheme)+"://"+context.getString(R.string.app_deeplink_host)+context.getString(R.string.app_deeplink_appShare_path);

            default:
                return null;

        }
    }

    /**
     * Builds the tap intent for a fired notification; notificationComplementaryID is the content
     * ID used to fill a path that contains format specifiers.
     */
    protected static Intent notificationIntent(Context context, int notificationID, String notificationComplementaryID) {
        String redirectUrl = notificationDeeplink(context, notificationID);
        // Only the quiz, course and testing paths are format strings, so only URLs containing one
        // of them go through String.format; other URLs are used unchanged.
        if (redirectUrl!=null && (redirectUrl.contains(context.getString(R.string.app_deeplink_quiz_path_string_format)) || redirectUrl.contains(context.getString(R.string.app_deeplink_course_path_string_format)) || redirectUrl.contains(context.getString(R.string.app_deeplink_testing_path_string_format)))) {
            redirectUrl = String.format(redirectUrl, notificationComplementaryID);
        }
        // A null or empty URL falls back to the package's launch intent; deep links become URL
        // intents through IntentUtils.
        if (TextUtils.isEmpty(redirectUrl)) {
            return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        else {
            return IntentUtils.createUrlIntent(redirectUrl);
        }
    }

    /**
     * Cancels any pending alarm for the code before arming it again, so repeated calls leave one
     * alarm for the latest time instead of several.
     */
    private void scheduleLocalNotification(int notificationCode, int timeInSeconds) {
        // check if local notifications are enable
        if (!isLocalNotificationEnabled(notificationCode)) {
            return;
        }

        //delete previous notification of the same type to avoid sending it multiple time
        deleteLocalNotificationAlarm(notificationCode);

        //create new notification for the time
        createLocalNotification(notificationCode, timeInSeconds);
    }

    /**
     * Arms a one-shot alarm timeInSeconds from now; the enabled check here also covers callers
     * that skip scheduleLocalNotification.
     */
    private void createLocalNotification(int notificationCode, int timeInSeconds) {
        // check if local notifications are enable
        if (!isLocalNotificationEnabled(notificationCode)) {
            return;
        }

        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras, so the
        // request-code extra always matches the code being armed.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationCode, createNotificationIntent(notificationCode), PendingIntent.FLAG_UPDATE_CURRENT);

        // Calendar.getInstance is the current time; adding 86400 seconds gives exactly one day
        // later in wall-clock milliseconds for the RTC_WAKEUP alarm.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, timeInSeconds);

        // From KitKat on, AlarmManager.set may be batched and delayed, so setExact is used to fire
        // at the requested time; older versions only have set, which is exact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        }
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Same as createLocalNotification but with an absolute wall-clock time in milliseconds; a time
     * already passed makes the alarm fire at once.
     */
    private void createLocalNotificationForTime(int notificationCode, long timeStamp) {
        // check if local notifications are enable
        if (!isLocalNotificationEnabled(notificationCode)) {
            return;
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationCode, createNotificationIntent(notificationCode), PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeStamp, pendingIntent);
        }
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeStamp, pendingIntent);
        }
    }

    /**
     * Called on every pass, so both alarms move forward each time; day 7 fires only after seven
     * days with no further pass.
     */
    private void scheduleLocalNotificationsForInactivity() {
        scheduleLocalNotificationForDay7();
        scheduleLocalNotificationForDay14();
    }

    /**
     * Runs the scheduling pass on the io scheduler because it reads preferences, counters and the
     * Realm database; errors are only logged and nothing is returned to the caller.
     */
    public void manageLocalNotifications(final boolean appStarted) {
        Observable<Boolean> observable = Observable.create(emitter -> {
            doManageLocalNotifications(appStarted);
            emitter.onNext(true);
            emitter.onComplete();
        });

        // observeOn moves only the logging callbacks to the main thread;
        // doManageLocalNotifications itself runs on the io thread.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    // Any exception thrown inside doManageLocalNotifications lands here, and the
                    // alarms armed before it stay armed.
                    @Override
                    public void onError(Throwable e) {
                        Timber.e("Error while initializing local notifications");
                    }

                    @Override
                    public void onComplete() {
                        Timber.i("Finished initializing local notifications");
                    }
                });
    }

    /**
     * The order matters: the channel must exist before any notification is posted on Android O and
     * later, and the day-30 alarm is cancelled before the first-launch branch can re-arm it.
     */
    private void doManageLocalNotifications(boolean appStarted) {
        createDefaultChannel(context);
        // Re-arming day 7 and day 14 on every pass pushes them back each time, so they act as
        // inactivity reminders.
        scheduleLocalNotificationsForInactivity();
        // The day-30 alarm is cancelled on every pass and re-armed only while HasLaunchedOnce is
        // false, so it survives only if no pass runs with that flag true before it fires.
        deleteLocalNotificationForDay30AfterFirstInstalling();
        Boolean hasAppLaunchedOnce =
                SharedPreferencesUtils.getSharedPreferences(context)
                        .getBoolean("com.jaldevan.balthazar.android.core.application.HasLaunchedOnce", false);
        // HasLaunchedOnce is read here but not written in this class; while it stays false, each
        // pass re-arms welcome, day 30 and the partner alarms from the current time.
        if (!hasAppLaunchedOnce) {
            scheduleLocalNotificationForWelcome();
            scheduleLocalNotificationForDay30AfterFirstInstalling();
            scheduleLocalNotificationForPartner();
        }
        scheduleLocalNotificationJobTest();
        scheduleLocalNotificationPodcast();
        scheduleLocalNotificationProifilingWithoutContactAcceptance();
        // Runs after the counter-based types, re-arming every stored future per-content alarm, for
        // instance after a reboot cleared them.
        restoreLocalNotificationsFromDatabase();
        scheduleLocalNotificationForSharing();
        // Training reminders are cleared only when the caller reports an app start.
        if (appStarted) {
            scheduleLocalNotificationsForTraining();
        }
    }



    /**
     * Welcome fires one day after the pass; scheduleLocalNotificationForWelcome is reached only
     * from the first-launch branch.
     */
    private void scheduleLocalNotificationForWelcome() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE);
        createLocalNotification(LOCAL_NOTIFICATION_WELCOME_REQUEST_CODE, LOCAL_NOTIFICATION_WELCOME_TIME_INTERVAL);
    }

    /**
     * Cancels the three contact-acceptance alarms; counter state in CounterManager is not reset
     * here.
     */
    public void deleteLocalNotificationsWithoutContactAcceptance() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2);
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4);
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD);
    }

    /**
     * The stored sponsor-view value is used directly as an absolute alarm time, and a value of 0
     * or less arms nothing.
     */
    public void scheduleLocalNotificationSponsorViewedWithoutContactAcceptance() {
        if (FlavorUtils.isAppTestsConcours()) return;

        // Reads the timestamp twice from the counter manager; both reads are expected to give the
        // same value.
        if (CounterManager.getInstance(context).profilingRGPDCounterManager().getLastSponsorViewSchoolContactAcceptance()>0) {
            deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD);
            createLocalNotificationForTime(LOCAL_NOTIFICATION_VIEW_SPONSOR_WITHOUT_RGPD, CounterManager.getInstance(context).profilingRGPDCounterManager().getLastSponsorViewSchoolContactAcceptance());
        }
    }

    /**
     * For the day-2 and day-4 reminders, each needs its counter to report it should be consumed
     * and the sponsor list to be non-empty; it is then armed at the stored timestamp and its
     * counter consumed.
     */
    public void scheduleLocalNotificationProifilingWithoutContactAcceptance() {
        if (FlavorUtils.isAppTestsConcours()) {
            return;
        }

        // Fetched once before both checks; an empty sponsor list blocks both reminders, because
        // both link toward sponsor or profile pages.
        boolean existingPartners = !DatasourceFactory.contentDatasource(context).getSponsortList().isEmpty();

        //2 days
        if (CounterManager.getInstance(context).profilingRGPDCounterManager().shouldConsumeCounterDay2()
                && existingPartners) {
            // Cancel, arm, then consume: consuming after arming means a later pass sees the
            // counter spent and does not arm it again.
            deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2);
            createLocalNotificationForTime(LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY2, CounterManager.getInstance(context).profilingRGPDCounterManager().getLastProfilingWithoutSchoolContactAcceptanceTimestamp2());
            // The counter is consumed only when this branch runs, so with no sponsors it stays
            // pending for a later pass.
            CounterManager.getInstance(context).profilingRGPDCounterManager().consumeCounterDay2();
        }

        //4 days
        if (CounterManager.getInstance(context).profilingRGPDCounterManager().shouldConsumeCounterDay4()
        && existingPartners) {
            deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4);
            createLocalNotificationForTime(LOCAL_NOTIFICATION_PROFILING_WITHOUT_RGPD_DAY4, CounterManager.getInstance(context).profilingRGPDCounterManager().getLastProfilingWithoutSchoolContactAcceptanceTimestamp4());
            CounterManager.getInstance(context).profilingRGPDCounterManager().consumeCounterDay4();
        }
    }

    /**
     * Without course and quiz content the podcast alarm is cancelled and its counter consumed and
     * disabled at once, so the alarm is not armed on a later pass even if content appears.
     */
    private void scheduleLocalNotificationPodcast() {
        if (FlavorUtils.isAppTestsConcours()) return;

        // no course and quiz content: drop the podcast notification
        if (!SharedPreferencesUtils.getInstance(context).hasCourseAndQuiz()) {
            // Cancelling first also removes an alarm armed on an earlier pass, before the content
            // was lost.
            deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PODCAST_REQUEST_CODE);
            //consume counter
            CounterManager.getInstance(context).podcastCounterManager().consumeCounter();
            CounterManager.getInstance(context).podcastCounterManager().disable();
            return;
        }


        // When the counter is due, the alarm fires ten seconds later and the counter is consumed
        // and disabled, which makes this a one-time notification.
        if (CounterManager.getInstance(context).podcastCounterManager().shouldConsumeCounter()) {
            deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PODCAST_REQUEST_CODE);
            createLocalNotification(LOCAL_NOTIFICATION_PODCAST_REQUEST_CODE, LOCAL_NOTIFICATION_PODCAST_TIME_INTERVAL);
            //consume counter
            CounterManager.getInstance(context).podcastCounterManager().consumeCounter();
            CounterManager.getInstance(context).podcastCounterManager().disable();
        }
    }

    /**
     * With a job list and a recorded job-quiz open time, the job-test reminder is pushed to four
     * days from now; consumeQuizCounter runs on every pass that reaches it.
     */
    private void scheduleLocalNotificationJobTest() {
        if (FlavorUtils.isAppTestsConcours()) return;

        // no job list: drop the job test notification
        if (!SharedPreferencesUtils.getInstance(context).hasJobList()) {
            deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_JOB_TEST_REQUEST_CODE);
            return;
        }

        CounterManager counter = CounterManager.getInstance(context);
        // A last-opened time of 0 or less means no job quiz was opened, and any alarm from an
        // earlier pass is left as is.
        if (counter.jobCounterManager().getLastOpenedJobQuizTime()>0) {
            deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_JOB_TEST_REQUEST_CODE);
            createLocalNotification(LOCAL_NOTIFICATION_JOB_TEST_REQUEST_CODE, LOCAL_NOTIFICATION_DAY4_TIME_INTERVAL);
        }

        // Reached both when an alarm was armed and when it was not; only the no-job-list case
        // skips it.
        counter.jobCounterManager().consumeQuizCounter();
    }

    /**
     * Seven days as 7 × 86400 = 604,800 seconds.
     */
    private void scheduleLocalNotificationForDay7() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_DAY7_REQUEST_CODE);
        createLocalNotification(LOCAL_NOTIFICATION_DAY7_REQUEST_CODE, LOCAL_NOTIFICATION_DAY7_TIME_INTERVAL);
    }

    private void scheduleLocalNotificationForDay14() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_DAY14_REQUEST_CODE);
        createLocalNotification(LOCAL_NOTIFICATION_DAY14_REQUEST_CODE, LOCAL_NOTIFICATION_DAY14_TIME_INTERVAL);
    }

    /**
     * Not armed for the flavor where FlavorUtils.isAppTestsConcours is true, and for any flavor
     * only from the first-launch branch.
     */
    private void scheduleLocalNotificationForDay30AfterFirstInstalling() {
        if (FlavorUtils.isAppTestsConcours()) return;

        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_DAY30_REQUEST_CODE);
        createLocalNotification(LOCAL_NOTIFICATION_DAY30_REQUEST_CODE, LOCAL_NOTIFICATION_DAY30_TIME_INTERVAL);
    }

    /**
     * Runs on every pass, unlike the scheduling method, so that flavor check does not protect it.
     */
    private void deleteLocalNotificationForDay30AfterFirstInstalling() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_DAY30_REQUEST_CODE);
    }

    /**
     * Arms two alarms from the same moment: the partner reminder after 10 days and the agenda
     * reminder after 15.
     */
    private void scheduleLocalNotificationForPartner() {
        if (FlavorUtils.isAppTestsConcours()) return;

        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE);
        createLocalNotification(LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE, LOCAL_NOTIFICATION_PARTNER_TIME_INTERVAL);

        // The agenda code is public, which lets other classes refer to this notification type.
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE);
        createLocalNotification(LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE, LOCAL_NOTIFICATION_PARTNER_AGENDA_TIME_INTERVAL);
    }

    /**
     * Arms the profiling-not-finished reminder 780 seconds ahead; calling again restarts the
     * 13-minute wait, and deleteLocalNotificationForProfilingNotFinished cancels it.
     */
    public void scheduleLocalNotificationForProfilingNotFinished() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE);
        createLocalNotification(LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE, LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_TIME_INTERVAL);
    }

    /**
     * The action, target class and category built here form the identity Android compares when
     * matching PendingIntents, while extras are ignored; this is why cancel calls can rebuild the
     * intent without the original extras.
     */
    @NonNull
    private Intent createNotificationIntent(int notificationCode) {
        // The action is derived from the package name, so builds with other package names use
        // distinct actions.
        Intent notificationIntent = new Intent(context.getPackageName() + ".DISPLAY_NOTIFICATION");
        notificationIntent.setClass(context, LocalNotificationReceiver.class);
        notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
        notificationIntent.putExtra(LOCAL_NOTIFICATION_REQUEST_CODE, notificationCode);
        return notificationIntent;
    }

    /**
     * Arms only the first occurrence at triggerAtFirstTimeInMiliseconds as a one-shot exact alarm;
     * the repeat interval travels in the extras rather than through setRepeating.
     */
    public void createLocalRepeatingNotification(int notificationCode, long triggerAtFirstTimeInMiliseconds, long repeatTimeIntervalInMiliseconds) {
        // check if local notifications are enable
        if (!isLocalNotificationEnabled(notificationCode)) {
            return;
        }

        // The two timing extras are added on top of the standard intent, so the same request code
        // still identifies the alarm for cancelling.
        Intent notificationIntent = createNotificationIntent(notificationCode);
        notificationIntent.putExtra(LOCAL_NOTIFICATION_REPEAT_TRIGGER_FIRST, triggerAtFirstTimeInMiliseconds);
        notificationIntent.putExtra(LOCAL_NOTIFICATION_REPEAT_INTERVAL, repeatTimeIntervalInMiliseconds);

        // Because the request code is the notification code, a repeating alarm and a one-shot
        // alarm with the same code replace each other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtFirstTimeInMiliseconds, pendingIntent);
        }
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtFirstTimeInMiliseconds, pendingIntent);
        }
    }

    /**
     * Variant with no content ID: the deep link is used as built, without String.format, so format
     * specifiers in quiz, course or testing paths stay unfilled.
     */
    protected static Intent notificationIntent(Context context, int notificationID) {
        String redirectUrl = notificationDeeplink(context, notificationID);
        if (TextUtils.isEmpty(redirectUrl)) {
            return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        else {
            return IntentUtils.createUrlIntent(redirectUrl);
        }
    }

    /**
     * Cancels by code alone, which also removes an alarm armed with extras, since matching ignores
     * extras.
     */
    public void deleteLocalNotificationForProfilingNotFinished() {
        deleteLocalNotificationAlarm(LOCAL_NOTIFICATION_PROFILING_NOT_FINISHED_REQUEST_CODE);
    }

    /**
     * Fires the share notification immediately, and only when the open count is exactly 3; at 2 or
     * at 4 and above nothing is armed.
     */
    public void scheduleLocalNotificationForSharing() {
            int appOpenedSinceFirstQuizFinishedCount = SharedPreferencesUtils.getInstance(context).getAppOpenedSinceFirstQuizFinishedCount();
            // An exact match means the notification comes once per value of the counter kept in
            // SharedPreferencesUtils, on the pass where it reads 3.
            if (appOpenedSinceFirstQuizFinishedCount == 3) {
                createLocalNotificationForTime(LOCAL_NOTIFICATION_SHARE, System.currentTimeMillis());
            }
    }

    /**
     * Loops over the inclusive range 3001 to 3008, cancelling each code; nothing is armed in this
     * method.
     */
    public void scheduleLocalNotificationsForTraining() {
        for (int notificationCode = LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE; notificationCode <= LOCAL_NOTIFICATION_TRAINING_REMINDER_CODE_RANGE_END; notificationCode++) {
            //delete previous notification of the same type
            deleteLocalNotificationAlarm(notificationCode);
        }
    }

    /**
     * Rebuilds the broadcast intent for the code without extras; since extras do not count when
     * matching, this cancels whatever alarm holds that request code.
     */
    private void deleteLocalNotificationAlarm(int notificationCode) {
        Intent notificationIntent = new Intent(context.getPackageName() + ".DISPLAY_NOTIFICATION");
        notificationIntent.setClass(context, LocalNotificationReceiver.class);
        notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // getBroadcast with FLAG_UPDATE_CURRENT returns a PendingIntent even when none exists, so
        // the cancel call always receives a non-null argument.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Computes the same now plus one day as scheduleQuizNotFinishedNotification; whether this
     * finds the entry stored at scheduling time depends on how RealmManager.getLocalNotification
     * matches timestamps.
     */
    public void removeQuizNotFinishedNotification(String quizID) {
        long quizNotFinishedNotificationTimeStamp = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);

        removeLocalNotification(LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED, quizID, quizNotFinishedNotificationTimeStamp, null);
    }

    public void removeTestNotFinishedNotification(String testID) {
        long testNotFinishedNotificationTimeStamp = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);

        removeLocalNotification(LOCAL_NOTIFICATION_TEST_NOT_FINISHED, testID, testNotFinishedNotificationTimeStamp, null);
    }

    /**
     * Passes a null object ID, so any matching discipline entry is deleted outright and its alarm
     * cancelled in removeLocalNotification.
     */
    public void removeLastQuizInDisiciplineNotFinishedNotification(String disciplineName) {
        long quizListNotFinishedNotificationTimeStamp = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1);

        removeLocalNotification(LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED, null, quizListNotFinishedNotificationTimeStamp, disciplineName);
    }

    public void removeLastCourseInDisciplineNotFinishedNotification(String disciplineName) {
        long courseListNotFinishedNotificationTimeStamp = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1);

        removeLocalNotification(LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED, null, courseListNotFinishedNotificationTimeStamp, disciplineName);
    }

    /**
     * Takes one object ID off a stored per-content notification: with IDs left, the alarm is
     * re-armed for the first remaining ID and the entry saved; with none left or no ID given, the
     * entry and its alarm are removed.
     */
    private void removeLocalNotification(int notifTypeIdentifer, @Nullable String objectId, long notifTimeStamp, @Nullable String descriptionLabelParameter) {
        // Both almost-finished discipline types are looked up as unique per hour, matching the
        // flag they were stored with in scheduleLocalNotification.
        boolean uniquePerHour = LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED == notifTypeIdentifer ||
                LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED == notifTypeIdentifer;
        // get the local notification in the DB
        LocalNotification storedNotifWithObjectIds = RealmManager.getInstance(
                DatasourceFactory.getUserSessionManager(context), DatasourceFactory.getDynamicDatabaseContentManager(context)
        ).getLocalNotification(notifTypeIdentifer,
                notifTimeStamp,
                uniquePerHour,
                descriptionLabelParameter);

        // No stored entry, or an entry without an ID list, means there is nothing to remove and
        // the method returns without side effects.
        if (storedNotifWithObjectIds != null && storedNotifWithObjectIds.getObjectIds() != null) {
            // remove the object id from the list
            storedNotifWithObjectIds.getObjectIds().remove(objectId);
            // if the id list is empty or no object id was given => remove the local notif and the DB entry
            if (storedNotifWithObjectIds.getObjectIds().isEmpty() || objectId == null) {
                // Deleted from the database before the alarm is cancelled; the cancel uses the
                // object still in memory, so it has the type identifier it needs.
                RealmManager.getInstance(
                        DatasourceFactory.getUserSessionManager(context), DatasourceFactory.getDynamicDatabaseContentManager(context)
                ).deleteLocalNotification(
                        notifTypeIdentifer,
                        notifTimeStamp,
                        uniquePerHour,
                        descriptionLabelParameter);
                // Cancels using the stored entry's intent; matching ignores its extras, so this
                // removes the pending alarm for that type code.
                deleteLocalNotificationAlarm(storedNotifWithObjectIds);
            }
            // otherwise => update the local notification in DB
            else {
                // Re-arms for the first remaining ID so the tap leads to content still unfinished;
                // for example with IDs [q1, q2], removing q1 re-arms the alarm for q2.
                createLocalNotificationForTime(notifTypeIdentifer,
                        storedNotifWithObjectIds.getObjectIds().get(0),
                        notifTimeStamp,
                        storedNotifWithObjectIds.getDescriptionLabelParameter());
                RealmManager.getInstance(
                        DatasourceFactory.getUserSessionManager(context), DatasourceFactory.getDynamicDatabaseContentManager(context)
                ).storeLocalNotiication(storedNotifWithObjectIds);
            }
        }
    }

    /**
     * The quiz-not-finished reminder is timed 24 hours from now, and quizzes with the same lookup
     * result share one entry and one alarm.
     */
    public void scheduleQuizNotFinishedNotification(String quizID) {
        long quizNotFinishedNotificationTimeStamp = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1); // +24hours

        scheduleLocalNotification(LOCAL_NOTIFICATION_QUIZ_NOT_FINISHED, quizID, quizNotFinishedNotificationTimeStamp, null);
    }

    public void scheduleTestNotFinishedNotification(String testID) {
        long testNotFinishedNotificationTimeStamp = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1); // +24hours

        scheduleLocalNotification(LOCAL_NOTIFICATION_TEST_NOT_FINISHED, testID, testNotFinishedNotificationTimeStamp, null);
    }

    /**
     * Almost-finished alarms fire one hour ahead, and the discipline name goes in as the label
     * parameter shown in the message.
     */
    public void scheduleLastQuizInFieldNotification(String quizID, String disciplineName) {
        long quizFieldNotFinishedNotificationTimeStamp = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1); // +1hour

        scheduleLocalNotification(LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED, quizID, quizFieldNotFinishedNotificationTimeStamp, disciplineName);
    }

    public void scheduleLastCourseInFieldNotification(String courseID, String disciplineName) {
        if (FlavorUtils.isAppTestsConcours()) return;

        long courseFieldNotFinishedNotificationTimeStamp = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1); // +1hour

        scheduleLocalNotification(LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED, courseID, courseFieldNotFinishedNotificationTimeStamp, disciplineName);
    }

    /**
     * Adds objectId to a stored entry of this type and time or creates one; the alarm is armed
     * only when a new entry is created, so later IDs join the existing alarm.
     */
    private void scheduleLocalNotification(int notifTypeIdentifer, String objectId, long notifTimeStamp, @Nullable String descriptionLabelParameter) {
        boolean uniquePerHour = LOCAL_NOTIFICATION_COURSE_FIELD_ALMOST_FINISHED == notifTypeIdentifer
                                || LOCAL_NOTIFICATION_QUIZ_FIELD_ALMOST_FINISHED == notifTypeIdentifer;
        // get the local notification in the DB
        LocalNotification storedNotifWithObjectIds = RealmManager.getInstance(DatasourceFactory.getUserSessionManager(context), DatasourceFactory.getDynamicDatabaseContentManager(context))
                .getLocalNotification(notifTypeIdentifer, notifTimeStamp, uniquePerHour, descriptionLabelParameter);

        // if the local notif is found in DB and the objectIds list is not null or empty
        if (storedNotifWithObjectIds != null && (storedNotifWithObjectIds.getObjectIds() != null && !storedNotifWithObjectIds.getObjectIds().isEmpty())) {
            // if the objectIds list does not contain the object/quiz ID
            if (!storedNotifWithObjectIds.getObjectIds().contains(objectId)) {
                // update the DB
                List<String> listObjectIds = new ArrayList<>(storedNotifWithObjectIds.getObjectIds());
                // Copied into a new ArrayList before adding, so the stored list is replaced
                // through setObjectIds instead of being changed in place.
                listObjectIds.add(objectId);
                storedNotifWithObjectIds.setObjectIds(listObjectIds);
                RealmManager.getInstance(DatasourceFactory.getUserSessionManager(context), DatasourceFactory.getDynamicDatabaseContentManager(context))
                        .storeLocalNotiication(storedNotifWithObjectIds);
            }
        }
        else {
            // store in DB
            storedNotifWithObjectIds = new LocalNotification(String.valueOf(notifTypeIdentifer), notifTimeStamp);
            // A new entry holds the label parameter, a one-element ID list and the uniquePerHour
            // flag that later lookups pass back to RealmManager.
            storedNotifWithObjectIds.setDescriptionLabelParameter(descriptionLabelParameter);
            storedNotifWithObjectIds.setObjectIds(new ArrayList<String>());
            storedNotifWithObjectIds.getObjectIds().add(objectId);
            storedNotifWithObjectIds.setUniquePerHour(uniquePerHour);
            RealmManager.getInstance(DatasourceFactory.getUserSessionManager(context), DatasourceFactory.getDynamicDatabaseContentManager(context))
                    .storeLocalNotiication(storedNotifWithObjectIds);

            // create local notification alarm
            createLocalNotificationForTime(notifTypeIdentifer, objectId, notifTimeStamp, descriptionLabelParameter);
        }
    }

    /**
     * Drops old entries, then re-arms each future entry for its first object ID; any exception
     * stops the loop and is only logged, so entries after a failing one are not restored on that
     * pass.
     */
    private void restoreLocalNotificationsFromDatabase() {
        try {

            //clean database from old notifications
            RealmManager.getInstance(DatasourceFactory.getUserSessionManager(context), DatasourceFactory.getDynamicDatabaseContentManager(context)).deleteOldNotifications();

            long currentTimeStamp = System.currentTimeMillis();

            // get all stored notifications
            List<LocalNotification> localNotificationList = RealmManager.getInstance(DatasourceFactory.getUserSessionManager(context), DatasourceFactory.getDynamicDatabaseContentManager(context)).getLocalNotificationList();
            // Entries whose time is at or before the current time are skipped, since an alarm in
            // the past would fire at once.
            for (LocalNotification localNotificationItem : localNotificationList) {
                // notification is still upcoming
                if (localNotificationItem.getWhen() > currentTimeStamp) {
                    // Entries with an empty ID list have no content to point at and are skipped.
                    if (localNotificationItem.getObjectIds().isEmpty()) {
                        continue;
                    }
                    // Only the first ID is carried in the alarm, matching what
                    // scheduleLocalNotification and removeLocalNotification arm.
                    String localNotifObjectID = localNotificationItem.getObjectIds().get(0);
                    //delete previous notification of the same type
                    deleteLocalNotificationAlarm(localNotificationItem);
                    //create new notification for the time
                    createLocalNotificationForTime(Integer.valueOf(localNotificationItem.getTypeIdentifier()), localNotifObjectID, localNotificationItem.getWhen(), localNotificationItem.getDescriptionLabelParameter());
                }
            }
        } catch (Exception ex) {
            Timber.e("Error restoring local notifications from database");
        }
    }

    /**
     * Arms a per-content alarm at an absolute time, carrying the object ID and label parameter as
     * extras; with the shared request code it replaces any pending alarm of the same type.
     */
    private void createLocalNotificationForTime(int notifCode, String objectId, long timeStamp, @Nullable String parameterName) {
        // check if local notifications are enable
        if (!isLocalNotificationEnabled(notifCode)) {
            return;
        }

        // The label parameter is put even when null, so the receiver can read the extra either
        // way.
        Intent notifIntent = createNotificationIntent(notifCode);
        notifIntent.putExtra(EXTRA_CONTENT_ID, objectId);
        notifIntent.putExtra(EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL, parameterName);

        //create pending intent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifCode, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeStamp, pendingIntent);
        }
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeStamp, pendingIntent);
        }
    }

    /**
     * Rebuilds the entry's intent with its first object ID and label parameter, then cancels it;
     * the type identifier must parse as an integer or Integer.valueOf throws.
     */
    private void deleteLocalNotificationAlarm(LocalNotification localNotification) {
        int notificationCode = Integer.valueOf(localNotification.getTypeIdentifier());
        Intent notifIntent = createNotificationIntent(notificationCode);

        // Extras are added only when present, mirroring what createLocalNotificationForTime
        // attached.
        if (localNotification.getObjectIds() != null && !localNotification.getObjectIds().isEmpty()) {
            notifIntent.putExtra(EXTRA_CONTENT_ID, localNotification.getObjectIds().get(0));
        }
        if (localNotification.getDescriptionLabelParameter() != null) {
            notifIntent.putExtra(EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL, localNotification.getDescriptionLabelParameter());
        }


        // FLAG_UPDATE_CURRENT here also writes these extras into an existing matching
        // PendingIntent before cancel removes its alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationCode, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * The result comes only from the isLocalNotificationEnabled boolean resource, so every code is
     * enabled or disabled together for a given build and configuration.
     */
    private boolean isLocalNotificationEnabled(int notificationCode) {
        return context.getResources().getBoolean(R.bool.isLocalNotificationEnabled);
    }
}
