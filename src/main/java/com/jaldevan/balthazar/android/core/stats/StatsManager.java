/*
 * Tracks a logged-in user's study time and day and week streaks, keeping every figure in one
 * private SharedPreferences file under keys that getKeyForUser may suffix with the user id.
 * startStudyTimer stamps lastUsedForegroundTime, closes a stale week or session, and starts a
 * Handler loop. Each one-minute tick adds the time since the last stamp to the week, session and
 * total figures, stores the tick time and posts a StatsUpdatedEvent. stopStudyTimer and
 * stopTracking stop that loop and add the remaining time, while endSession bumps the session
 * count, recomputes the average and zeroes the session duration. The getters read the stored
 * figures back, clamped at zero or capped at seven, and the ready percentage is computed from the
 * content datasource. The day-stats, grouping and ranking members return null here.
 */
package com.jaldevan.balthazar.android.core.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.events.StatsUpdatedEvent;
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.utils.CalendarUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

@Deprecated
public final class StatsManager implements IStatsManager {

    /**
     * Base keys, passed through getKeyForUser before each read or write; changing one of these
     * strings leaves values already stored under the old key unread.
     */
    private static final String KEY_TOTAL_SESSION_DURATION = "TOTAL_SESSION_DURATION";
    private static final String KEY_SESSIONS_COUNT = "SESSIONS_COUNT";
    private static final String KEY_SESSION_AVERAGE_DURATION = "ESSION_AVERAGE_DURATION";
    private static final String KEY_CURRENT_SESSION_DURATION = "CURRENT_SESSION_DURATION";
    private static final String KEY_CURRENT_WEEK_TOTAL_DURATION = "CURRENT_WEEK_TOTAL_DURATION";
    private static final String KEY_CURRENT_WEEK_NUMBER = "CURRENT_WEEK_NUMBER";
    private static final String KEY_BEST_WEEK_TOTAL_DURATION = "BEST_WEEK_TOTAL_DURATION";
    private static final String KEY_LAST_SESSION_KNOWN_DATE = "LAST_SESSION_KNOWN_DATE";
    private static final String KEY_CURRENT_WEEK_STREAK = "CURRENT_WEEK_STREAK";
    private static final String KEY_BEST_WEEK_STREAK = "BEST_WEEK_STREAK";
    private static final String KEY_LAST_DAY_OPENED = "LAST_DAY_OPENED";
    private static final String KEY_STREAK_DAYS_CURRENT = "STREAK_DAYS_CURRENT";
    private static final String KEY_STREAK_WEEK_CURRENT = "STREAK_WEEK_CURRENT";

    /**
     * A start more than an hour after the last stored tick ends the previous session: with the
     * last tick at 10:00, a start at 10:50 continues the session, while one at 11:05 ends it
     * first.
     */
    private static final long INTERVAL_BETWEEN_SESSIONS_MS = TimeUnit.HOURS.toMillis(1);
    /**
     * Period of the tick loop, so at most about a minute of study time is waiting to be added when
     * the app stops unexpectedly.
     */
    private static final long TIMER_INTERVAL_IN_MS = TimeUnit.MINUTES.toMillis(1);
    private static final boolean DEBUG = false;
    private static final String SHARED_PREFERENCES_CACHE_NAME = "com.jaldevan.balthazar.android.core.statsPrefs";

    private static StatsManager sInstance;

    private SharedPreferences sharedPreferences;
    private Context context;

    /**
     * Point in time up to which elapsed study time has already been added to the totals; every add
     * step measures from here and then moves it to now.
     */
    private long lastUsedForegroundTime;
    /**
     * Set by startTimer and cleared by both stop methods; endSession adds elapsed time only while
     * it is set.
     */
    private boolean studyTimerRunning;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the singleton, so
     * every tick runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // The finally block reposts the runnable even if the update throws, so one failing
            // tick does not end the loop, though the exception still propagates.
            try {
                updateLastSessionKnownDate();
            } finally {
                handler.postDelayed(timerRunnable, TIMER_INTERVAL_IN_MS);
            }
        }
    };

    private IContentDatasource contentDatasource;
    private final UserSessionManager userSessionManager;

    /**
     * Holds the application context rather than the one passed in, so the singleton keeps no
     * shorter-lived context.
     */
    private StatsManager(Context applicationContext,
                                IContentDatasource contentDatasource, UserSessionManager userSessionManager) {
        super();
        this.contentDatasource = contentDatasource;
        this.userSessionManager = userSessionManager;
        this.context = applicationContext.getApplicationContext();
        // The field is still null here, so this call opens the preferences file once and caches
        // it.
        sharedPreferences = getSharedPreferencesInternal(context);
    }

    public static StatsManager getInstance(Context applicationContext, IContentDatasource contentDatasource,
            UserSessionManager userSessionManager) {
        // Only the first call's arguments are used; later calls return the same instance and
        // ignore theirs.
        if(sInstance == null) {
            sInstance = new StatsManager(applicationContext, contentDatasource, userSessionManager);
        }
        return sInstance;
    }

    /**
     * Tracking runs through startStudyTimer and stopStudyTimer; this callback has no effect here.
     */
    @Override
    public void startTracking() {
    }

    @Override
    public void stopTracking(boolean finishSession) {
        // The loop is stopped and endSession runs before the flag is cleared, so the time since
        // the last tick is still counted in the session being closed.
        stopTimer();
        endSession();
        studyTimerRunning = false;
    }

    @Override
    public void onAppForeground() {
    }

    @Override
    public void onAppBackground() {
    }

    @Override
    public void startStudyTimer() {
        if(userSessionManager.isLoggedIn()) {
            // The stamp is set to now before anything else runs, so the immediate tick in
            // startTimer adds roughly zero and the time since the app was last used is never
            // counted.
            lastUsedForegroundTime = System.currentTimeMillis();
            updateCurrentWeek(lastUsedForegroundTime);
            startSessionIfNeeded();
            startTimer();
            increaseStreak();
        }
    }

    @Override
    public void stopStudyTimer() {
        if(userSessionManager.isLoggedIn()) {
            stopTimer();
            // Adds the time since the last tick and stores the stop time as the last known date,
            // which the next start compares against to decide whether the session continues.
            updateLastSessionKnownDate();
            studyTimerRunning = false;
            saveLastOpen();
        }
    }

    @Override
    public void onContentPageLeft() {
    }


    /**
     * Written on every stop and at the end of increaseStreak; increaseStreak reads it first to
     * tell whether the previous opening was today, yesterday or earlier.
     */
    private void saveLastOpen() {
        sharedPreferences.edit()
                .putLong(getKeyForUser(KEY_LAST_DAY_OPENED), System.currentTimeMillis())
                .commit();
    }

    private long getLastOpened() {
        // With nothing stored the fallback is the current time, so a first run is compared against
        // now.
        return sharedPreferences.getLong(getKeyForUser(KEY_LAST_DAY_OPENED), System.currentTimeMillis());
    }

    @Override
    public void onContentPageInteractedWith() {
    }

    private void increaseStreak() {
        // Read before any write, because saveLastOpen at the end of this method replaces it with
        // now.
        long lastOpened = getLastOpened();
        // A day streak below one means nothing is stored yet, so the day streak, the week streak
        // and the days-in-this-week count are all seeded with one.
        if (getCurrentStreakInDays() < 1) {
            sharedPreferences.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), 1).commit();
            sharedPreferences.edit().putInt(getKeyForUser(KEY_STREAK_WEEK_CURRENT), 1).commit();
            sharedPreferences.edit().putInt(getKeyForUser(KEY_CURRENT_WEEK_STREAK), 1).commit();
        }
        DateTime lastTimestampOpened = new DateTime(lastOpened);
        if(!CalendarUtils.isToday(lastTimestampOpened)) {
            // Consecutive days raise both the day streak and the days-in-this-week count: a day
            // streak of 4 with a week count of 2 becomes 5 and 3, while an opening three days ago
            // resets both to 1.
            if(CalendarUtils.isYesterday(lastTimestampOpened)) {
                int currentStreak = getCurrentStreakInDays() + 1;
                sharedPreferences.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), currentStreak).commit();

                int currentWeekStreak = getCurrentWeekStreak() + 1;
                sharedPreferences.edit().putInt(getKeyForUser(KEY_CURRENT_WEEK_STREAK), currentWeekStreak).commit();

            } else {
                sharedPreferences.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), 1).commit();
                sharedPreferences.edit().putInt(getKeyForUser(KEY_CURRENT_WEEK_STREAK), 1).commit();
            }
        }

        // KEY_STREAK_WEEK_CURRENT counts consecutive weeks and is read by getCurrentStreakInWeeks,
        // unlike KEY_CURRENT_WEEK_STREAK, which counts days within the current week.
        if(!CalendarUtils.isSameWeek(lastTimestampOpened)) {

            if(CalendarUtils.isPreviousWeek(lastTimestampOpened)) {
                int currentStreak = getCurrentStreakInWeeks() + 1;
                sharedPreferences.edit().putInt(getKeyForUser(KEY_STREAK_WEEK_CURRENT), currentStreak).commit();
            } else {
                sharedPreferences.edit().putInt(getKeyForUser(KEY_STREAK_WEEK_CURRENT), 1).commit();
            }

        }

        saveLastOpen();

        log("Current streak in days :" + getCurrentStreakInDays());
        log("Current streak in weeks :" + getCurrentStreakInWeeks());
        log("Current week : streak in days :" + getCurrentWeekStreak());
    }

    private boolean checkIsSameSession() {
        // When no tick has been stored the fallback is now, so the difference is about zero and
        // the first start counts as the same session.
        return System.currentTimeMillis()-getLastSessionKnownDate() < INTERVAL_BETWEEN_SESSIONS_MS;
    }

    private void startSessionIfNeeded() {
        if(!checkIsSameSession()) {
            endSession();
        }
    }

    private void endSession() {
        long now = System.currentTimeMillis();

        // While the study timer runs, each call adds the gap since lastUsedForegroundTime to three
        // totals, so lastUsedForegroundTime must be moved to now right afterwards or the same gap
        // is counted twice.
        // Time is added only while the study timer runs, so idle time is not counted.
        if (studyTimerRunning) {
            addCurrentForegroundTimeToCurrentWeekStudyTime(now);
            addCurrentForegroundTimeToCurrentSessionDuration(now);
            addCurrentForegroundTimeToTotalStudyTime(now);
        }
        lastUsedForegroundTime = now;

        // The session duration is logged here, before the reset below clears it.
        log("Session ended - duration = " + printDuration(getCurrentSessionDurationMillis()));

        // With no stored count the getter returns one, so the first ended session stores two.
        int lastSessionsCount = getSessionsCount();
        int sessionsCount = lastSessionsCount + 1;
        sharedPreferences.edit().putInt(getKeyForUser(KEY_SESSIONS_COUNT), sessionsCount).commit();
        // Receives the count read before the increment: a total of 3,600,000 ms with a stored
        // count of 4 gives an average of 900,000 ms, and the count becomes 5.
        updateAverageSessionDuration(lastSessionsCount);
        sharedPreferences.edit().putLong(getKeyForUser(KEY_CURRENT_SESSION_DURATION), 0).commit();
    }

    private void updateAverageSessionDuration(int currentSessionsCount) {
        // A count below one is raised to one so the division cannot be by zero.
        if (currentSessionsCount < 1) {
            currentSessionsCount = 1;
        }
        long newAverageSessionDuration = getTotalStudyTimeMillis() / currentSessionsCount;
        sharedPreferences.edit().putLong(getKeyForUser(KEY_SESSION_AVERAGE_DURATION), newAverageSessionDuration).commit();
        log("Average session duration  = " + printDuration(getSessionAverageDurationMillis()) + " over " + currentSessionsCount + " sessions ");
    }

    /**
     * Stores the ISO week-of-weekyear number and, when that number differs from the stored one,
     * closes the old week. A week number of zero means
     * nothing is stored, so the current week is only recorded. Only the number is compared, so the
     * same week number in a different year counts as the same week.
     */
    private void updateCurrentWeek(long now) {
        int numberOfWeekInYear = new LocalDate(now).getWeekOfWeekyear();
        int lastWeekNumber = getCurrentWeekNumber();
        if (lastWeekNumber == 0) {
            sharedPreferences.edit().putInt(getKeyForUser(KEY_CURRENT_WEEK_NUMBER), numberOfWeekInYear).commit();
        } else if (numberOfWeekInYear != lastWeekNumber) {
            // The old week's best figures are settled before the new week number is written.
            onWeekChanged();
            sharedPreferences.edit().putInt(getKeyForUser(KEY_CURRENT_WEEK_NUMBER), numberOfWeekInYear).commit();
        }
    }

    private int getCurrentWeekNumber() {
        return sharedPreferences.getInt(getKeyForUser(KEY_CURRENT_WEEK_NUMBER), 0);
    }

    private void onWeekChanged() {
        long currentWeekStudyTimeMillis = getCurrentWeekStudyTimeMillis();

        log("Week ended, week duration was  : " + printDuration(currentWeekStudyTimeMillis));
        log("Week ended, week streak was  : " + getCurrentWeekStreak());

        float bestWeekTotalStudyTimeMillis = getBestWeekStudyTimeMillis();

        // Best figures change only on a strictly longer, non-zero week, and the week's day count
        // is recorded together with its time.
        if (currentWeekStudyTimeMillis > 0 && currentWeekStudyTimeMillis > bestWeekTotalStudyTimeMillis) {
            log("Best week changed because study time improved : " + currentWeekStudyTimeMillis);
            sharedPreferences.edit().putLong(getKeyForUser(KEY_BEST_WEEK_TOTAL_DURATION), getCurrentWeekStudyTimeMillis()).commit();

            sharedPreferences.edit().putInt(getKeyForUser(KEY_BEST_WEEK_STREAK), getCurrentWeekStreak()).commit();
        }

        // increaseStreak runs here as well, but its update of the days-in-this-week count is
        // overwritten by the reset to one just below.
        increaseStreak();

        sharedPreferences.edit().putInt(getKeyForUser(KEY_CURRENT_WEEK_STREAK), 1).commit();
        sharedPreferences.edit().putLong(getKeyForUser(KEY_CURRENT_WEEK_TOTAL_DURATION), 0).commit();
    }

    private long addCurrentForegroundTimeToTotalStudyTime(long now) {
        long duration = now - lastUsedForegroundTime;
        long newTotalDuration = getTotalStudyTimeMillis() + duration;
        // A negative sum, such as after the clock is set back, is not stored, though the computed
        // value is still returned.
        if (newTotalDuration >= 0) {
            sharedPreferences.edit().putLong(getKeyForUser(KEY_TOTAL_SESSION_DURATION), newTotalDuration).commit();
        }
        return newTotalDuration;
    }

    private long addCurrentForegroundTimeToCurrentSessionDuration(long now) {
        long duration = now - lastUsedForegroundTime;
        long newSessionDuration = getCurrentSessionDurationMillis() + duration;
        if (newSessionDuration >= 0) {
            sharedPreferences.edit().putLong(getKeyForUser(KEY_CURRENT_SESSION_DURATION), newSessionDuration).commit();
        }
        return newSessionDuration;
    }

    private long addCurrentForegroundTimeToCurrentWeekStudyTime(long now) {
        long duration = now - lastUsedForegroundTime;
        long newCurrentWeekSessionDuration = getCurrentWeekStudyTimeMillis() + duration;
        if (newCurrentWeekSessionDuration >= 0) {
            sharedPreferences.edit().putLong(getKeyForUser(KEY_CURRENT_WEEK_TOTAL_DURATION), newCurrentWeekSessionDuration).commit();
        }
        return newCurrentWeekSessionDuration;
    }

    private long getLastSessionKnownDate() {
        return sharedPreferences.getLong(getKeyForUser(KEY_LAST_SESSION_KNOWN_DATE), System.currentTimeMillis());
    }

    private void startTimer() {
        studyTimerRunning = true;
        // Runs the first tick at once on the caller's thread; that tick then reposts itself every
        // minute.
        timerRunnable.run();
    }

    private void stopTimer() {
        handler.removeCallbacks(timerRunnable);
    }

    private void updateLastSessionKnownDate() {
        long now = System.currentTimeMillis();
        log("updating last known session date timestamp = " + now);
        // All three figures are updated before the stamp moves to now, since each one measures
        // from the same stamp.
        addCurrentForegroundTimeToCurrentWeekStudyTime(now);
        addCurrentForegroundTimeToCurrentSessionDuration(now);
        addCurrentForegroundTimeToTotalStudyTime(now);
        lastUsedForegroundTime = now;
        sharedPreferences.edit().putLong(getKeyForUser(KEY_LAST_SESSION_KNOWN_DATE), now).commit();
        log("Current session - duration = " + printDuration(getCurrentSessionDurationMillis()));
        log("Current week - duration = " + printDuration(getCurrentWeekStudyTimeMillis()));

        // The week is checked after the time is added, so a tick that crosses into a new week
        // credits its minute to the week that is ending.
        updateCurrentWeek(now);
        // Posted on the default EventBus after every tick and every stop, so subscribers can
        // reread the figures.
        EventBus.getDefault().post(new StatsUpdatedEvent());
    }

    @Override
    public long getTotalStudyTimeMillis() {
        return Math.max(0,
                sharedPreferences.getLong(getKeyForUser(KEY_TOTAL_SESSION_DURATION), 0));
    }

    @Override
    public long getTotalStudyTimeMillisCompat() {
        return getTotalStudyTimeMillis();
    }

    @Override
    public long getTotalStudyTimeMillis(String courseId) {
        // The course id does not affect the result; the overall total is returned.
        return getTotalStudyTimeMillis();
    }

    @Override
    public long getTotalStudyTimeMillisForMainContent() {
        return getTotalStudyTimeMillis();
    }

    @Override
    public int getSessionsCount() {
        // Defaults to one when nothing is stored, which matches how endSession counts its first
        // session.
        return sharedPreferences.getInt(getKeyForUser(KEY_SESSIONS_COUNT), 1);
    }

    @Override
    public long getSessionAverageDurationMillis() {
        long averageDuration = sharedPreferences.getLong(getKeyForUser(KEY_SESSION_AVERAGE_DURATION), 0);
        return Math.max(0, averageDuration);
    }

    @Override
    public long getCurrentSessionDurationMillis() {
        return Math.max(0,
                sharedPreferences.getLong(getKeyForUser(KEY_CURRENT_SESSION_DURATION), 0));
    }

    @Override
    public int getCurrentWeekStreak() {
        int weeklyStreak = sharedPreferences.getInt(getKeyForUser(KEY_CURRENT_WEEK_STREAK), 0);
        // Days in a week are capped at seven, so a stored value of 9 is reported as 7.
        return Math.min(weeklyStreak, 7);
    }

    @Override
    public long getCurrentWeekStudyTimeMillis() {
        return Math.max(0,
                sharedPreferences.getLong(getKeyForUser(KEY_CURRENT_WEEK_TOTAL_DURATION), 0));
    }

    @Override
    public int getCurrentStreakInDays() {
        return sharedPreferences.getInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), 0);
    }

    @Override
    public int getCurrentStreakInWeeks() {
        // Defaults to one, so a user with no stored week streak is reported as being in the first
        // week.
        return sharedPreferences.getInt(getKeyForUser(KEY_STREAK_WEEK_CURRENT), 1);
    }

    @Override
    public int getBestWeekStreak() {
        int bestWeekStreak = sharedPreferences.getInt(getKeyForUser(KEY_BEST_WEEK_STREAK), 0);
        return Math.min(bestWeekStreak, 7);
    }

    @Override
    public long getBestWeekStudyTimeMillis() {
        return Math.max(0, sharedPreferences.getLong(getKeyForUser(KEY_BEST_WEEK_TOTAL_DURATION), 0));
    }

    @Override
    public float getGlobalPercentReady() {
        Map<String, CategoryWithIconContentProgression> results = contentDatasource.getResultsByDiscipline();
        int totalAnsweredCorrect = 0;
        int totalQuestions = 0;
        // Correct and total counts are summed over every discipline before dividing: 30 correct
        // out of 120 gives 25.0.
        for(CategoryWithIconContentProgression contentProgression : results.values()) {
            totalAnsweredCorrect += contentProgression.numberOfContentCorrect();
            totalQuestions += contentProgression.numberOfContentTotal();
        }

        float percentReady = 0;

        // With no questions at all the result stays 0 instead of dividing by zero.
        if (totalQuestions > 0) {
            percentReady = totalAnsweredCorrect * 100f / totalQuestions;
        }

        log("Ready : correct answers : " + totalAnsweredCorrect + " over " + totalQuestions + " questions = " + percentReady);
        return percentReady;
    }

    @Override
    public float getGlobalPercentReady(boolean forGlobalContent) {
        return getGlobalPercentReady();
    }

    @Override
    public String getReadyLabel() {
        // The label is a fixed string resource and does not depend on the computed percentage.
        return context.getString(R.string.statsScreen_ready_default);
    }

    @Override
    public void clear() {
        // Clears the whole preferences file, including values stored under every user's suffixed
        // keys.
        getSharedPreferencesInternal(context).edit().clear().commit();
    }

    @Override
    public String printDuration(long timeInMs) {
        // Hours are not wrapped at 24, so 3,725,000 ms prints as 01:02:05 and 100 hours prints
        // three hour digits.
        String durationText = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(timeInMs),
                TimeUnit.MILLISECONDS.toMinutes(timeInMs) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(timeInMs) % TimeUnit.MINUTES.toSeconds(1));
        return durationText;
    }

    private void log(String message) {
    }

    @Override
    public void startTrackingForLibraryBook(String libraryBookId) {
        
    }

    @Override
    public void saveOngoingDayStats(boolean triggerSaveInBackground, boolean createForCurrentDayIfOnlyOpenedToday) {
        
    }

    @Override
    public void saveMainLibraryBookDayStats() {
        
    }

    @Override
    public List<CoachingDayStats> getDayStats() {
        return null;
    }

    @Override
    public List<CoachingDayStats> getDayStats(String courseId) {
        return null;
    }

    @Override
    public Pair<Integer, Integer> getDaysOfWeekStudied(String courseId) {
        return null;
    }

    @Override
    public Pair<Integer, Integer> getCurrentWeekStats(@Nullable List<CoachingDayStats> dayStats, @Nullable Map<DateTime, List<CoachingDayStats>> dayStatsGroupedByWeek) {
        return null;
    }

    @Override
    public Map<DateTime, List<CoachingDayStats>> groupByWeek(List<CoachingDayStats> dayStats) {
        return null;
    }

    @Override
    public Map<DateTime, List<CoachingDayStats>> groupByMonth(List<CoachingDayStats> dayStats) {
        return null;
    }

    @Override
    public Map<DateTime, List<CoachingDayStats>> groupByDay(@NonNull List<CoachingDayStats> dayStats) {
        return null;
    }

    @Nullable
    @Override
    public Pair<Integer, Integer> getUserRankingInSchool() {
        return null;
    }

    private SharedPreferences getSharedPreferencesInternal(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_CACHE_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    @Nullable
    @Override
    public ApiRanking getRanking() {
        return null;
    }

    private String getKeyForUser(String baseKey) {
        // Keys get a per-user suffix only in this flavor, so "SESSIONS_COUNT" becomes
        // "SESSIONS_COUNT_" followed by the id; with no logged user or an empty id, the base key
        // is shared.
        if(FlavorUtils.isAppCahier()) {
            User loggedUser = userSessionManager.getLoggedUser();
            if(loggedUser == null || TextUtils.isEmpty(loggedUser.id())) {
                return baseKey;
            } else {
                return baseKey + "_" + loggedUser.id();
            }
        }
        return baseKey;
    }

}
