/*
 * Wraps one private SharedPreferences file as a process-wide singleton and exposes typed getters
 * and setters for app flags, counters, identifiers, a training schedule, daily-goal points and
 * library-book data. The instance is built once from the application context and opens the
 * preferences file lazily on first access. Every accessor then goes through that cached
 * SharedPreferences, and every write uses apply(). A few setters do more than store: changing the
 * main app id or clearing the user's free app id posts an EventBus event carrying the previous id,
 * and the daily-goal methods reset their values when the formatted day changes. Lists such as
 * training days and library book ids are kept as single strings joined with ";" and split back on
 * read.
 */
package com.jaldevan.balthazar.android.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.events.MainLibraryBookChangedEvent;
import com.jaldevan.balthazar.android.core.datasources.events.UserFreeLibraryBookDeletedEvent;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SharedPreferencesUtils {

    /**
     * Name of the single file that every key below is stored in; it is opened in private mode.
     */
    private static final String SHARED_PREFERENCES_CACHE_NAME = "com.jaldevan.balthazar.android.core.sharedPrefs";
    private static final String PREFS_KEY_WELCOME_CONTENT = "com.jaldevan.balthazar.android.core.prefsKeyWelcomeContent";
    public static final String RGPD_DIALOG_ALREADY_DISPLAYED = "com.jaldevan.balthazar.android.core.sharedPrefs.rgpdDialogAlreadyDisplayed";
    public static final String MIXED_FORM_SUBMITTED = "com.jaldevan.balthazar.android.core.sharedPrefs.mixedFormSubmitted";
    public static final String INTRO_VIDEO_DISPLAYED = "com.jaldevan.balthazar.android.core.sharedPrefs.videoIntroDisplayed";
    public static final String INSTRUCTIONS_POPUP_DISPLAYED = "com.jaldevan.balthazar.android.core.sharedPrefs.instructionsPopupDisplayed";
    private static final String PREFS_KEY_SPONSORS_CONTENT = "com.jaldevan.balthazar.android.core.sponsorsContent";
    private static final String PREFS_KEY_PROFILE_CONTENT = "com.jaldevan.balthazar.android.core.profileContent";
    public static final String APP_ID_ADAM_SHARED_PREFS_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.appIdAdam";
    public static final String USER_ASSOCIATED_APP_ID_ADAM_SHARED_PREFS_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.appIdAdamFree";
    public static final String APP_ID_ADAM_API_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.apiKeyAdam";
    public static final String PARENT_APP_ID_ADAM_SHARED_PREFS_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.parentAppId";
    public static final String PARENT_ADAM_API_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.parentApiKeyAdam";
    public static final String HAS_PARTNERS_PREF_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.hasPartners";
    public static final String USER_ASSOCIATED__APP_ID_ADAM_API_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.apiKeyAdamFree";
    public static final String DEVICE_GCM_REGISTRATION_TOKEN_SHARED_PREFS_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.gcmRegistrationToken";
    public static final String COUNT_HOME_DISPLAYED = "com.jaldevan.balthazar.android.core.sharedPrefs.countHomeDisplayed";
    /**
     * The training schedule uses three keys: the joined day-of-week string, plus one hour and one
     * minute shared by all days. An hour of -1 means no schedule is stored.
     */
    public static final String TRAINING_PLANNING_REPEAT_DAYS = "com.jaldevan.sharedPrefs.trainingRepeatDays";
    public static final String TRAINING_PLANNING_REPEAT_TIME_HOUR = "com.jaldevan.sharedPrefs.trainingRepeatHour";
    public static final String TRAINING_PLANNING_REPEAT_TIME_MINUTE = "com.jaldevan.sharedPrefs.trainingRepeatMinutes";
    private static final String COUNT_APP_OPENED = "com.jaldevan.sharedPrefs.appOpenedCount";
    public static final String USER_POINTS_TO_NEXT_LEVEL = "com.jaldevan.sharedPrefs.userPointsToNextLevel";
    public static final String POINTS_TO_NEXT_LEVEL_FOR_NEXT_NOTIFICATION = "com.jaldevan.sharedPrefs.userPointsToNextLevelNextNotification";
    /**
     * The three daily-goal keys work together: points count only for the formatted date stored
     * under the day key, and the reached flag is cleared whenever that date rolls over.
     */
    private static final String DAILY_GOAL_DAY = "com.jaldevan.sharedPrefs.dailyGoalDay";
    private static final String DAILY_GOAL_POINTS = "com.jaldevan.sharedPrefs.dailyGoalPoints";
    private static final String DAILY_GOAL_REACHED = "com.jaldevan.sharedPrefs.dailyGoalReached";
    /**
     * Holds -1 until counting starts; setReadyAppOpenedCountAfterFirstQuizFinished moves it to 0.
     */
    private static final String COUNT_APP_OPENED_SINCE_FIRST_QUIZ_FINISHED = "com.jaldevan.sharedPrefs.appOpenedCountSinceFirstQuizFinished";
    public static final String LAST_USER_EMAIL_USED = "com.jaldevan.balthazar.android.core.sharedPrefs.lastUserEmailUsed";
    public static final String LAST_ORAL_VIDEO_SAVED = "com.jaldevan.balthazar.android.core.sharedPrefs.lastOralVideoSaved";
    public static final String LAST_LIBRARY_BOOKS_ZIP_UPDATED_AT = "com.jaldevan.balthazar.android.core.sharedPrefs.lastForcedSyncLibraryBooksUpdatedAt";
    public static final String LAST_FREE_LIBRARY_BOOKS_ZIP_UPDATED_AT = "com.jaldevan.balthazar.android.core.sharedPrefs.lastFreeForcedSyncLibraryBooksUpdatedAt";
    public static final String CURRENT_LIBRARY_BOOK_DISPLAYED = "com.jaldevan.balthazar.android.core.sharedPrefs.currentLibraryBookDisplayed";
    public static final String LIBRARY_BOOKS_IDS_IN_FREE_ZIP = "com.jaldevan.balthazar.android.core.sharedPrefs.libraryBooksIdsInFreeZip";
    public static final String TAB_NOMAD_PLUS_VISITED_COUNT = "com.jaldevan.balthazar.android.core.sharedPrefs.tabNomadPlusVisitedCount";
    private static final String NEED_APPLICATION_REGISTRATION_SHARED_PREF_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.needAppRegistration";
    private static final String HAS_COURSE_AND_QUIZ_PREF_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.hasCourseAndQuiz";
    private static final String LAST_KNOWN_DISCIPLINE_COUNT_PREF_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.disciplinesCount";
    private static final String HAS_JOB_LIST_PREF_KEY = "com.jaldevan.balthazar.android.core.sharedPrefs.hasJobList";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SharedPreferencesUtils instance;

    /**
     * Always the application context, set once by the constructor and used by every instance
     * accessor.
     */
    private Context context;
    /**
     * Opened lazily by getSharedPreferencesInternal, then reused for every read and write.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Static shortcut that creates the singleton if needed. The given context matters only on the
     * very first call, since the instance and the preferences object are cached afterwards.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getInstance(context).getSharedPreferencesInternal(context);
    }

    /**
     * Double-checked locking: the outer check keeps the common path lock-free, and the inner check
     * inside the lock stops two threads from both building an instance. A context passed on later
     * calls is ignored.
     */
    public static SharedPreferencesUtils getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (instance == null) {
                    // Keeping the application context means the singleton does not hold on to the
                    // caller's Activity or Service.
                    instance = new SharedPreferencesUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SharedPreferencesUtils(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Opens the file on first use and caches it, so the context argument only matters the first
     * time.
     */
    private SharedPreferences getSharedPreferencesInternal(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_CACHE_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Defaults to true, so the welcome content shows until false has been written; the sponsors
     * and profile flags below share this default.
     */
    public boolean displayWelcomeContent() {
        return getSharedPreferencesInternal(context).getBoolean(PREFS_KEY_WELCOME_CONTENT, true);
    }

    public void setDisplayWelcomeContent(boolean displayWelcomeContent) {
        SharedPreferences.Editor editor = getSharedPreferencesInternal(context).edit();
        editor.putBoolean(PREFS_KEY_WELCOME_CONTENT, displayWelcomeContent);
        editor.apply();
    }

    /**
     * Defaults to false until setRGPDDialogDisplayed(true) is called; the mixed-form, intro-video
     * and instructions-popup flags follow the same rule.
     */
    public boolean getRGPDDialogDisplayed() {
        return getSharedPreferencesInternal(context).getBoolean(RGPD_DIALOG_ALREADY_DISPLAYED, false);
    }

    public void setRGPDDialogDisplayed(boolean rgpdDisplayed) {
        SharedPreferences.Editor editor = getSharedPreferencesInternal(context).edit();
        editor.putBoolean(RGPD_DIALOG_ALREADY_DISPLAYED, rgpdDisplayed);
        editor.apply();
    }

    public boolean isMixedFormSubmitted() {
        return getSharedPreferencesInternal(context).getBoolean(MIXED_FORM_SUBMITTED, false);
    }

    public void setMixedFormSubmitted(boolean mixedFormSubmitted) {
        SharedPreferences.Editor editor = getSharedPreferencesInternal(context).edit();
        editor.putBoolean(MIXED_FORM_SUBMITTED, mixedFormSubmitted);
        editor.apply();
    }

    public boolean isVideoIntroDisplayed() {
        return getSharedPreferencesInternal(context).getBoolean(INTRO_VIDEO_DISPLAYED, false);
    }

    public void setVideoIntroDisplayed(boolean videoDisplayed) {
        SharedPreferences.Editor editor = getSharedPreferencesInternal(context).edit();
        editor.putBoolean(INTRO_VIDEO_DISPLAYED, videoDisplayed);
        editor.apply();
    }

    public boolean isInstructionsPopupDisplayed() {
        return getSharedPreferencesInternal(context).getBoolean(INSTRUCTIONS_POPUP_DISPLAYED, false);
    }

    public void setInstructionsPopupDisplayed(boolean displayed) {
        SharedPreferences.Editor editor = getSharedPreferencesInternal(context).edit();
        editor.putBoolean(INSTRUCTIONS_POPUP_DISPLAYED, displayed);
        editor.apply();
    }

    public boolean displaySponsorsContent() {
        return getSharedPreferencesInternal(context).getBoolean(PREFS_KEY_SPONSORS_CONTENT, true);
    }

    public void setDisplaySponsorsContent(boolean displaySponsorsContent) {
        SharedPreferences.Editor editor = getSharedPreferencesInternal(context).edit();
        editor.putBoolean(PREFS_KEY_SPONSORS_CONTENT, displaySponsorsContent);
        editor.apply();
    }

    public boolean displayProfileContent() {
        return getSharedPreferencesInternal(context).getBoolean(PREFS_KEY_PROFILE_CONTENT, true);
    }

    public void setDisplayProfileContent(boolean displayProfileContent) {
        SharedPreferences.Editor editor = getSharedPreferencesInternal(context).edit();
        editor.putBoolean(PREFS_KEY_PROFILE_CONTENT, displayProfileContent);
        editor.apply();
    }

    /**
     * adamAppId must not be null, because equalsIgnoreCase is called on it before anything else.
     * Example with stored id "A" and multi id "M": setting "B" posts MainLibraryBookChangedEvent
     * with "A", setting "m" only logs, and setting "a" posts nothing. In every case the new value
     * is written at the end.
     */
    public void setAdamAppId(String adamAppId) {

        String currentAppId = getAdamAppId();

        // Notify a main library book change unless the id just goes back to the multi app id
        if (!adamAppId.equalsIgnoreCase(currentAppId)) {
            // A null current id means this is the first assignment, so the first call never posts
            // an event.
            if (currentAppId != null) {
                final String newAppId = adamAppId;
                final String multiAppId = getMultiAppId();

                if (!newAppId.equalsIgnoreCase(multiAppId)) {
                    Timber.i("Main AdAM AppId was changed ");
                    EventBus.getDefault().post(new MainLibraryBookChangedEvent(currentAppId));
                } else {
                    Timber.i("App id reverted to multi app id");
                }
            }
        }

        // Written after the comparison and the event, so getAdamAppId keeps returning the old id
        // until this point.
        getSharedPreferencesInternal(context).edit().putString(APP_ID_ADAM_SHARED_PREFS_KEY, adamAppId).apply();
    }

    /**
     * Returns null until setAdamAppId or saveAppConfiguration has stored an id.
     */
    public String getAdamAppId() {
        return getSharedPreferencesInternal(context).getString(APP_ID_ADAM_SHARED_PREFS_KEY, null);
    }

    /**
     * Stored under the parent key; null until setMultiAppId or saveAppConfiguration writes it.
     */
    public String getMultiAppId() {
        return getSharedPreferencesInternal(context).getString(PARENT_APP_ID_ADAM_SHARED_PREFS_KEY, null);
    }

    public void setMultiAppId(String multiAppId) {
        getSharedPreferencesInternal(context).edit().putString(PARENT_APP_ID_ADAM_SHARED_PREFS_KEY, multiAppId).apply();
    }

    @Nullable
    public String getAdamApiKey() {
        return getSharedPreferencesInternal(context).getString(APP_ID_ADAM_API_KEY, null);
    }

    public void setAdamApiKey(String adamApiKey) {
        getSharedPreferencesInternal(context).edit().putString(APP_ID_ADAM_API_KEY, adamApiKey).apply();
    }

    @Nullable
    public String getParentAdamApiKey() {
        return getSharedPreferencesInternal(context).getString(PARENT_ADAM_API_KEY, null);
    }

    public void setParentAdamApiKey(String adamApiKey) {
        getSharedPreferencesInternal(context).edit().putString(PARENT_ADAM_API_KEY, adamApiKey).apply();
    }

    public void setNeedApplicationRegistration(boolean needRegister) {
        getSharedPreferencesInternal(context).edit().putBoolean(NEED_APPLICATION_REGISTRATION_SHARED_PREF_KEY, needRegister).apply();
    }

    /**
     * Defaults to true, so registration counts as needed until
     * setNeedApplicationRegistration(false) is stored.
     */
    public boolean isRegistrationNeeded() {
        return getSharedPreferences(context).getBoolean(NEED_APPLICATION_REGISTRATION_SHARED_PREF_KEY, true);
    }

    public void setHasCourseAndQuiz(boolean hasCourse) {
        getSharedPreferencesInternal(context).edit().putBoolean(HAS_COURSE_AND_QUIZ_PREF_KEY, hasCourse).apply();
    }

    /**
     * Defaults to true when never written, as do hasJobList and hasPartners below.
     */
    public boolean hasCourseAndQuiz() {
        return getSharedPreferences(context).getBoolean(HAS_COURSE_AND_QUIZ_PREF_KEY, true);
    }

    /**
     * Defaults to 0 when no count has been saved.
     */
    public int getLastKnownDisciplineCount() {
        return getSharedPreferences(context).getInt(LAST_KNOWN_DISCIPLINE_COUNT_PREF_KEY, 0);
    }

    public void setLastKnownDisciplineCount(int lastKnownDisciplineCount) {
        getSharedPreferencesInternal(context).edit().putInt(LAST_KNOWN_DISCIPLINE_COUNT_PREF_KEY, lastKnownDisciplineCount).apply();
    }

    public void setHasJobList(boolean has) {
        getSharedPreferencesInternal(context).edit().putBoolean(HAS_JOB_LIST_PREF_KEY, has).apply();
    }

    public boolean hasJobList() {
        return getSharedPreferences(context).getBoolean(HAS_JOB_LIST_PREF_KEY, true);
    }

    public void setHasPartners(boolean hasPartners) {
        getSharedPreferencesInternal(context).edit().putBoolean(HAS_PARTNERS_PREF_KEY, hasPartners).apply();
    }

    public boolean hasPartners() {
        return getSharedPreferences(context).getBoolean(HAS_PARTNERS_PREF_KEY, true);
    }

    /**
     * Reads the count, adds one, writes it back and returns the new value. For example, a stored 4
     * becomes 5 and 5 is returned; on an empty store the first call returns 1.
     */
    public int increaseAppOpened() {
        int appOpenedCount = getAppOpenedCount();
        appOpenedCount++;

        getSharedPreferencesInternal(context).edit().putInt(COUNT_APP_OPENED, appOpenedCount).apply();

        return appOpenedCount;
    }

    public int getAppOpenedCount() {
        return getSharedPreferences(context).getInt(COUNT_APP_OPENED, 0);
    }

    /**
     * Writes 0 instead of removing the key, so the next increaseAppOpened returns 1.
     */
    public void resetAppOpenedCountForNextTime() {
        getSharedPreferencesInternal(context).edit().putInt(COUNT_APP_OPENED, 0).apply();
    }

    /**
     * Same read-add-write pattern as increaseAppOpened, but the new count is not returned.
     */
    public void increaseHomeDisplayedCount() {
        int homeDisplayed = getHomeDisplayedCount();
        homeDisplayed++;

        getSharedPreferencesInternal(context).edit().putInt(COUNT_HOME_DISPLAYED, homeDisplayed).apply();
    }

    public int getHomeDisplayedCount() {
        return getSharedPreferences(context).getInt(COUNT_HOME_DISPLAYED, 0);
    }

    /**
     * The main app id is only seeded when none is stored. Because setAdamAppId skips the event
     * when the current id is null, this path never posts MainLibraryBookChangedEvent. The multi
     * app id is overwritten on every call.
     */
    public void saveAppConfiguration(AppConfigurations appConfigurations) {
        if (getAdamAppId() == null) {
            setAdamAppId(appConfigurations.appId());
        }

        setMultiAppId(appConfigurations.appId());
    }


    // Days of week are stored joined by ";", the time is taken from the first entry
    public void saveTrainingPlanningDays(List<Calendar> always) {
        // Defaults for an empty list: no days, hour -1 and minute 0. getTrainingPlanningTime reads
        // these back as no time, and getTrainingPlanningDays as an empty list.
        int hour = -1;
        int minute = 0;
        String days = "";
        if (!always.isEmpty()) {

            List<Integer> daysOfWeek = new ArrayList<>();
            for (Calendar calendar : always) {
                daysOfWeek.add(calendar.get(Calendar.DAY_OF_WEEK));
            }

            // Example: Monday 18:30 and Thursday 07:00 give DAY_OF_WEEK values 2 and 5, so days
            // becomes "2;5" with hour 18 and minute 30. Thursday's own time is dropped.
            days = TextUtils.join(";", daysOfWeek);
            hour = always.get(0).get(Calendar.HOUR_OF_DAY);
            minute = always.get(0).get(Calendar.MINUTE);
        }

        // The empty string is still written, so saving an empty list replaces any earlier
        // schedule.
        getSharedPreferencesInternal(context).edit().putString(TRAINING_PLANNING_REPEAT_DAYS, days).apply();
        getSharedPreferencesInternal(context).edit().putInt(TRAINING_PLANNING_REPEAT_TIME_HOUR, hour).apply();
        getSharedPreferencesInternal(context).edit().putInt(TRAINING_PLANNING_REPEAT_TIME_MINUTE, minute).apply();

    }

    @NonNull
    public List<String> getTrainingPlanningDays() {
        // Returns the day-of-week numbers as strings. A non-empty result is a mutable copy, while
        // the empty case is the immutable shared empty list, so callers must not add to it.
        String days = getSharedPreferences(context).getString(TRAINING_PLANNING_REPEAT_DAYS, "");
        if (!TextUtils.isEmpty(days)) {
            return new ArrayList<>(Arrays.asList(days.split(";")));
        } else {
            return Collections.emptyList();
        }
    }

    @NonNull
    public List<Calendar> getTrainingPlanningDaysAsCalendar() {
        List<Calendar> nextCalendars = new ArrayList<>();

        String days = getSharedPreferences(context).getString(TRAINING_PLANNING_REPEAT_DAYS, "");
        Calendar time = getTrainingPlanningTime();
        // Both parts are required: stored days without a stored time (hour -1) produce an empty
        // list.
        if (!TextUtils.isEmpty(days) && time != null) {
            List<String> allDays = new ArrayList<>(Arrays.asList(days.split(";")));
            for (String day : allDays) {
                // Integer.valueOf throws NumberFormatException for a non-numeric entry; entries
                // written by saveTrainingPlanningDays are day-of-week integers.
                Calendar next = CalendarUtils.getNextDateForDayOfWeek(Integer.valueOf(day), time);
                nextCalendars.add(next);
            }
        }

        return nextCalendars;
    }

    @Nullable
    public Calendar getTrainingPlanningTime() {
        Calendar time = null;

        // Hour -1 is the no-schedule marker shared with saveTrainingPlanningDays.
        int hour = getSharedPreferences(context).getInt(TRAINING_PLANNING_REPEAT_TIME_HOUR, -1);
        int minute = getSharedPreferences(context).getInt(TRAINING_PLANNING_REPEAT_TIME_MINUTE, 0);

        if (hour >= 0) {
            // Starts from the current date and time, so only the hour and minute come from
            // storage; the date, seconds and milliseconds are those of the moment of the call.
            time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, hour);
            time.set(Calendar.MINUTE, minute);
        }
        return time;
    }

    /**
     * Returns the new total. The day check is done here rather than through
     * getDailyGoalPoints(true). On a new day the old points are treated as 0 before adding.
     * Example: stored day yesterday with 40 points, adding 10 stores and returns 10 and clears the
     * reached flag; on the same day it returns 50.
     */
    public int increaseDailyGoalPoints(int pointsNum) {
        int dailyGoalPoints = getDailyGoalPoints(false);
        // Days are compared as DateFormatter strings, ignoring case. A stored day of null (never
        // set) makes equalsIgnoreCase false, so it counts as a new day.
        String today = DateFormatter.formatDate(new Date());

        String dailyGoalDay = getSharedPreferences(context).getString(DAILY_GOAL_DAY, null);
        if (!today.equalsIgnoreCase(dailyGoalDay)) {
            getSharedPreferencesInternal(context).edit().putString(DAILY_GOAL_DAY, today).apply();
            getSharedPreferencesInternal(context).edit().putBoolean(DAILY_GOAL_REACHED, false).apply();
            dailyGoalPoints = 0;
        }

        getSharedPreferencesInternal(context).edit().putInt(DAILY_GOAL_POINTS, dailyGoalPoints + pointsNum).apply();

        return dailyGoalPoints + pointsNum;
    }


    /**
     * Cleared again by the next day rollover in increaseDailyGoalPoints or
     * getDailyGoalPoints(true).
     */
    public void setDailyGoalReached() {
        getSharedPreferencesInternal(context).edit().putBoolean(DAILY_GOAL_REACHED, true).apply();
    }

    public boolean isDailyGoalReached() {
        return getSharedPreferencesInternal(context).getBoolean(DAILY_GOAL_REACHED, false);
    }

    /**
     * With checkDay false, the stored points are returned as they are, even if they belong to an
     * earlier day. With true, a rollover first records today, clears the reached flag and zeroes
     * the points.
     */
    public int getDailyGoalPoints(boolean checkDay) {
        if (checkDay) {
            String today = DateFormatter.formatDate(new Date());
            String dailyGoalDay = getSharedPreferences(context).getString(DAILY_GOAL_DAY, null);
            if (!today.equalsIgnoreCase(dailyGoalDay)) {
                getSharedPreferencesInternal(context).edit().putString(DAILY_GOAL_DAY, today).apply();
                getSharedPreferencesInternal(context).edit().putBoolean(DAILY_GOAL_REACHED, false).apply();
                getSharedPreferencesInternal(context).edit().putInt(DAILY_GOAL_POINTS, 0).apply();
            }
        }

        // apply() updates the in-memory preferences at once, so after a rollover this read already
        // sees 0.
        return getSharedPreferences(context).getInt(DAILY_GOAL_POINTS, 0);
    }

    /**
     * Falls back to today's formatted date without storing it.
     */
    public String getDailyGoalDay() {
        return getSharedPreferences(context).getString(DAILY_GOAL_DAY, DateFormatter.formatDate(new Date()));
    }

    /**
     * Counting only runs once the stored value is 0 or more; while it is -1, calls do nothing.
     * Example: -1 stays -1, but after setReadyAppOpenedCountAfterFirstQuizFinished the 0 becomes
     * 1.
     */
    public void increaseAppOpenedSinceFirstQuizFinished() {
        int quizFinished = getAppOpenedSinceFirstQuizFinishedCount();
        if (quizFinished >= 0) {
            quizFinished++;
            getSharedPreferencesInternal(context).edit().putInt(COUNT_APP_OPENED_SINCE_FIRST_QUIZ_FINISHED, quizFinished).apply();
        }
    }

    public int getAppOpenedSinceFirstQuizFinishedCount() {
        return getSharedPreferences(context).getInt(COUNT_APP_OPENED_SINCE_FIRST_QUIZ_FINISHED, -1);
    }

    /**
     * Only moves -1 to 0, so a count that is already running is not restarted.
     */
    public void setReadyAppOpenedCountAfterFirstQuizFinished() {
        if (getAppOpenedSinceFirstQuizFinishedCount() == -1) {
            getSharedPreferencesInternal(context).edit().putInt(COUNT_APP_OPENED_SINCE_FIRST_QUIZ_FINISHED, 0).apply();
        }
    }

    public void setLastUserEmailUsed(String email) {
        getSharedPreferencesInternal(context).edit().putString(LAST_USER_EMAIL_USED, email).apply();
    }

    public String getLastUserEmailUsed() {
        return getSharedPreferencesInternal(context).getString(LAST_USER_EMAIL_USED, null);
    }

    public void setLastOralVideoSaved(String oralVideoKey) {
        getSharedPreferencesInternal(context).edit().putString(LAST_ORAL_VIDEO_SAVED, oralVideoKey).apply();

    }

    @Nullable
    public String getLastOralVideoSaved() {
        return getSharedPreferencesInternal(context).getString(LAST_ORAL_VIDEO_SAVED, null);
    }

    /**
     * A null date stores a null string under the key; otherwise the date is stored as the
     * ISO8601DateFormatter text that the getter parses back.
     */
    public void setLastLibraryBooksZipUpdatedAt(Date date) {
        getSharedPreferencesInternal(context).edit().
                putString(LAST_LIBRARY_BOOKS_ZIP_UPDATED_AT, date != null ? ISO8601DateFormatter.formatDate(date) : null).
                apply();
    }

    @Nullable
    public Date getLastLibraryBooksZipUpdatedAt() {
        // Whatever string is stored, null included, is handed straight to
        // ISO8601DateFormatter.parseISOString.
        return ISO8601DateFormatter.parseISOString(getSharedPreferencesInternal(context).
                getString(LAST_LIBRARY_BOOKS_ZIP_UPDATED_AT, null));
    }

    /**
     * Same format as the main library date, but kept under a separate key for the free library.
     */
    public void setFreeLastLibraryBooksZipUpdatedAt(Date date) {
        getSharedPreferencesInternal(context).edit().
                putString(LAST_FREE_LIBRARY_BOOKS_ZIP_UPDATED_AT, date != null ? ISO8601DateFormatter.formatDate(date) : null).
                apply();
    }

    @Nullable
    public Date getFreeLastLibraryBooksZipUpdatedAt() {
        return ISO8601DateFormatter.parseISOString(getSharedPreferencesInternal(context).
                getString(LAST_FREE_LIBRARY_BOOKS_ZIP_UPDATED_AT, null));
    }

    /**
     * When nothing has been set, falls back to the user's free app id, which may itself be null.
     */
    @Nullable
    public String getCurrentLibraryBookDisplayed() {
        return getSharedPreferencesInternal(context).getString(CURRENT_LIBRARY_BOOK_DISPLAYED, getUserFreeAdamAppId());
    }

    public void setCurrentLibraryBookDisplayed(String adamAppId) {
        getSharedPreferencesInternal(context).edit().putString(CURRENT_LIBRARY_BOOK_DISPLAYED, adamAppId).apply();
    }

    public int getTabNomadPlusVisitedCountAsNotSubscribed() {
        return getSharedPreferences(context).getInt(TAB_NOMAD_PLUS_VISITED_COUNT, 0);
    }

    /**
     * Returns the incremented value, so the first visit on an empty store returns 1.
     */
    public int increaseTabNomadPlusVisitedAsNotSubcribedCount() {
        int count = getTabNomadPlusVisitedCountAsNotSubscribed();
        count++;
        getSharedPreferencesInternal(context).edit().putInt(TAB_NOMAD_PLUS_VISITED_COUNT, count).apply();
        return count;
    }

    /**
     * An event is posted only when the new id is empty and a non-empty id was stored; it carries
     * the old id and is sent before the write. Emptiness here is judged by the core TextUtils
     * class, not by the android.text.TextUtils used elsewhere in this class. A non-empty id, or
     * clearing when nothing was stored, is simply written.
     */
    public void setUserFreeAdamAppId(String adamFreeAppId) {
        if (com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(adamFreeAppId)) {
            String currentId = getUserFreeAdamAppId();
            if (!com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(currentId)) {
                EventBus.getDefault().post(new UserFreeLibraryBookDeletedEvent(currentId));
            }
        }

        getSharedPreferencesInternal(context).edit().putString(USER_ASSOCIATED_APP_ID_ADAM_SHARED_PREFS_KEY, adamFreeAppId).apply();
    }

    public String getUserFreeAdamAppId() {
        return getSharedPreferencesInternal(context).getString(USER_ASSOCIATED_APP_ID_ADAM_SHARED_PREFS_KEY, null);
    }

    /**
     * An empty list is ignored, so the previously stored ids stay in place. Otherwise the ids are
     * joined with ";", so [a, b] is stored as "a;b".
     */
    public void saveLibraryBooksIdsInFreeZip(List<String> libraryBooksIds) {
        if (!libraryBooksIds.isEmpty()) {
            getSharedPreferencesInternal(context).edit().putString(LIBRARY_BOOKS_IDS_IN_FREE_ZIP, TextUtils.join(";", libraryBooksIds)).apply();
        }
    }

    /**
     * Returns a fixed-size list backed by the split array, or the immutable empty list when
     * nothing is stored, so callers cannot add to either.
     */
    public List<String> getFreeLibraryBooksIdsInFreeZip() {
        String daoUidsString = getSharedPreferencesInternal(context).getString(LIBRARY_BOOKS_IDS_IN_FREE_ZIP, null);
        if (daoUidsString != null) {
            return Arrays.asList(daoUidsString.split(";"));
        } else {
            return Collections.emptyList();
        }
    }
}
