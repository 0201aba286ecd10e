/*
 * Pushes study statistics to Google Play Games and decides when to suggest signing in. One shared
 * instance, created once, listens on the default EventBus for stats updates when a Play Games app
 * id is configured. On each update with a signed-in Google account it submits leaderboard scores
 * and achievement steps, using ids looked up from string resources named after the app id. The
 * sign-in suggestion is paced by study minutes kept in a private SharedPreferences file, in up to
 * three stages, until the user opts out.
 */
package com.jaldevan.balthazar.android.core.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.analytics.FirebaseCrashlyticsTracker;
import com.jaldevan.balthazar.android.core.datasources.events.StatsUpdatedEvent;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public final class PlayGamesManager implements IPlayGamesManager {

    private static final boolean DEBUG = false;

    private static final String LEADERBOARD_TOTAL_MINUTES = "leaderboard_time";
    private static final String LEADERBOARD_STREAK = "leaderboard_streak";

    private static final String ACHIEVEMENT_30 = "achievement_time_30";
    private static final String ACHIEVEMENT_60 = "achievement_time_60";
    private static final String ACHIEVEMENT_100 = "achievement_time_100";
    private static final String ACHIEVEMENT_500 = "achievement_time_500";
    private static final String ACHIEVEMENT_1000 = "achievement_time_1000";
    private static final String ACHIEVEMENT_1500 = "achievement_time_1500";
    private static final String ACHIEVEMENT_2000 = "achievement_time_2000";

    /**
     * Stores the last suggestion stage shown: 0 before any, then 30, 100 or 400, and -1 once the
     * user chose never to be asked again.
     */
    private static final String PREF_LAST_DISPLAY_POPIN_REPLAY = "PREF_LAST_DISPLAY_POPIN_REPLAY";
    /**
     * Stores the total study minutes at the last suggestion, the base from which the next stage's
     * wait is measured.
     */
    private static final String PREF_LAST_DISPLAY_POPIN_MINUTES = "PREF_LAST_DISPLAY_POPIN_MINUTES";
    /**
     * Minutes of study that must pass since the base before each of the three suggestions; the
     * same value is stored to mark that stage as shown.
     */
    private static final int SIGNIN_POPIN_DISPLAY_FIRST = 30;
    private static final int SIGNIN_POPIN_DISPLAY_SECOND = 100;
    private static final int SIGNIN_POPIN_DISPLAY_THIRD = 400;

    private static final String SHARED_PREFERENCES_CACHE_NAME = "com.jaldevan.balthazar.android.core.playGamesPrefs";
    public static final String PLAY_GAME_ENTRY_ID = "PLAY_GAMES";

    private static PlayGamesManager sInstance = null;

    private Context context;
    private IStatsManager statsManager;
    private SharedPreferences sharedPreferences;

    /**
     * Filled by initConfig only when an app id is configured, and null otherwise.
     */
    private String idLeadarboardMinutes;
    private String idLeaderboardStreak;
    private String idAchievmentTime30;
    private String idAchievmentTime60;
    private String idAchievmentTime100;
    private String idAchievmentTime500;
    private String idAchievmentTime1000;
    private String idAchievmentTime1500;
    private String idAchievmentTime2000;

    /**
     * Keeps the application context, so the long-lived instance doesn't hold the caller's context.
     * Registration and id lookup happen only when an app id is set, so without one no stats events
     * reach this object.
     */
    private PlayGamesManager(final Context context, final IStatsManager statsManager) {
        this.context = context.getApplicationContext();
        this.statsManager = statsManager;
        if (isPlayGamesAvailable(context)) {
            EventBus.getDefault().register(this);
            initConfig();
        }
    }


    /**
     * Returns the shared instance, creating it on first call; later calls ignore their arguments
     * and get the object built from the first ones.
     */
    public static PlayGamesManager getInstance(final Context context, final IStatsManager statsManager) {

        if (sInstance == null) {
            sInstance = new PlayGamesManager(context, statsManager);
        }


        return sInstance;
    }

    /**
     * Play Games counts as available only when the play_games_app_id string resource is non-empty.
     */
    public static boolean isPlayGamesAvailable(final Context context) {
        return !TextUtils.isEmpty(context.getString(R.string.play_games_app_id));
    }

    @Override
    public boolean isPlayGameAvailable() {
        return isPlayGamesAvailable(context);
    }


    /**
     * Any exception from the sign-in lookup is logged and treated as not signed in.
     */
    @Override
    public boolean isUserSignedIn() {
        boolean isSignedIn = false;
        try {
            isSignedIn = GoogleSignIn.getLastSignedInAccount(context) != null;
        } catch (Exception e) {
            Timber.e("Could not check signed account", e);
        }
        return isSignedIn;
    }

    /**
     * Called by EventBus on the thread that posts the event; with no signed-in account nothing is
     * sent.
     */
    @Subscribe
    public void onStatsUpdated(StatsUpdatedEvent event) {
        if (isUserSignedIn()) {
            updateLeaderboards();
            updateAchievments();
        }
    }

    /**
     * Each id is read from the string resource whose name is the base name, an underscore and the
     * app id, such as "leaderboard_streak_" followed by the app id.
     */
    private void initConfig() {
        final String appId = context.getString(R.string.play_games_app_id);

        idLeadarboardMinutes = com.jaldevan.balthazar.android.core.utils.TextUtils.getStringByResourceName(context, LEADERBOARD_TOTAL_MINUTES + "_" + appId);
        idLeaderboardStreak = com.jaldevan.balthazar.android.core.utils.TextUtils.getStringByResourceName(context, LEADERBOARD_STREAK + "_" + appId);

        idAchievmentTime30 = com.jaldevan.balthazar.android.core.utils.TextUtils.getStringByResourceName(context, ACHIEVEMENT_30 + "_" + appId);
        idAchievmentTime60 = com.jaldevan.balthazar.android.core.utils.TextUtils.getStringByResourceName(context, ACHIEVEMENT_60 + "_" + appId);
        idAchievmentTime100 = com.jaldevan.balthazar.android.core.utils.TextUtils.getStringByResourceName(context, ACHIEVEMENT_100 + "_" + appId);
        idAchievmentTime500 = com.jaldevan.balthazar.android.core.utils.TextUtils.getStringByResourceName(context, ACHIEVEMENT_500 + "_" + appId);
        idAchievmentTime1000 = com.jaldevan.balthazar.android.core.utils.TextUtils.getStringByResourceName(context, ACHIEVEMENT_1000 + "_" + appId);
        idAchievmentTime1500 = com.jaldevan.balthazar.android.core.utils.TextUtils.getStringByResourceName(context, ACHIEVEMENT_1500 + "_" + appId);
        idAchievmentTime2000 = com.jaldevan.balthazar.android.core.utils.TextUtils.getStringByResourceName(context, ACHIEVEMENT_2000 + "_" + appId);

    }

    /**
     * Submits the main-content study time, in milliseconds as returned, to the minutes leaderboard
     * and the current streak in days to the streak leaderboard. Nothing is sent unless the account
     * holds the games-lite scope, and failures are logged, not thrown.
     */
    private void updateLeaderboards() {

        try {
            final long timeMs = statsManager.getTotalStudyTimeMillisForMainContent();
            final GoogleSignInAccount account = getLastSignedInAccount();
            if (GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {
                Games.getLeaderboardsClient(context, account).submitScore(idLeadarboardMinutes, timeMs);
                log("Updated MINUTES Leaderboard with time =" + timeMs);

                final int value = statsManager.getCurrentStreakInDays();
                Games.getLeaderboardsClient(context, account).submitScore(idLeaderboardStreak, value);
                log("Updated STREAK Leaderboard with value =" + value);

            }
        } catch (Exception e) {
            Timber.e("Could not update leaderboards", e);
        }
    }

    /**
     * Sets every time achievement to the same step count, the total study time in whole minutes:
     * 5,700,000 ms gives 95 steps on each of the seven. toMinutes truncates, so 95.9 minutes
     * counts as 95.
     */
    private void updateAchievments() {

        try {
            final long timeMs = statsManager.getTotalStudyTimeMillis();
            final long minutes = TimeUnit.MILLISECONDS.toMinutes(timeMs);
            final GoogleSignInAccount account = getLastSignedInAccount();
            if (GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {
                Games.getAchievementsClient(context, account).setSteps(idAchievmentTime30, (int) minutes);
                Games.getAchievementsClient(context, account).setSteps(idAchievmentTime60, (int) minutes);
                Games.getAchievementsClient(context, account).setSteps(idAchievmentTime100, (int) minutes);
                Games.getAchievementsClient(context, account).setSteps(idAchievmentTime500, (int) minutes);
                Games.getAchievementsClient(context, account).setSteps(idAchievmentTime1000, (int) minutes);
                Games.getAchievementsClient(context, account).setSteps(idAchievmentTime1500, (int) minutes);
                Games.getAchievementsClient(context, account).setSteps(idAchievmentTime2000, (int) minutes);

                log("Updated achievements with step =" + minutes);


            }
        } catch (Exception e) {
            Timber.e("Could not update achievements", e);
        }
    }

    /**
     * Same lookup as isUserSignedIn but returns the account itself, or null if none is signed in
     * or the lookup throws.
     */
    private GoogleSignInAccount getLastSignedInAccount() {
        GoogleSignInAccount lastSignedInAccount = null;
        try {
            lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(context);
        } catch (Exception e) {
            Timber.e("Could not check signed account", e);
        }
        return lastSignedInAccount;
    }

    /**
     * Starts an asynchronous silent sign-in with the default games options; the outcome is only
     * logged locally and to Crashlytics, so callers see the result later through isUserSignedIn.
     */
    @Override
    public void signInSilently() {
        try {
            final GoogleSignInClient signInClient = GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            signInClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {

                    if (task.isSuccessful()) {
                        log("Silent sign-in success !");
                        FirebaseCrashlyticsTracker.log("PlayGamesManager : silent signed-in with success");
                    } else {
                        log("Silent sign-in failed : " + (task.getException() != null ? task.getException().getMessage() : "Unknown exception"));
                        FirebaseCrashlyticsTracker.log("PlayGamesManager : Silent sign-in failed : " + (task.getException() != null ? task.getException().getMessage() : "Unknown exception"));
                    }

                }
            });
        } catch (Exception e) {
            Timber.e("Could not sign in silently", e);
        }
    }

    private void log(final String message) {
    }

    /**
     * Walks the suggestion stages: from stage 0 it needs 30 minutes since the base, from stage 30
     * another 100, from stage 100 another 400, and after stage 400 or an opt-out it never returns
     * true. Each true result stores the new stage and the current minutes as the new base.
     */
    @Override
    public boolean shouldDisplaySignInDialog() {
        boolean shouldDisplayDialog = false;
        long timeMs = statsManager.getTotalStudyTimeMillis();
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeMs);

        long lastDisplayedInMinutesTimePopin = getSharedPreferencesInternal().getLong(PREF_LAST_DISPLAY_POPIN_REPLAY, 0);
        long lastDisplayedInMinutesWhatAt = getSharedPreferencesInternal().getLong(PREF_LAST_DISPLAY_POPIN_MINUTES, 0);

        // A negative stage is only written by setSignInDialogNeverAskAgain.
        if (lastDisplayedInMinutesTimePopin < 0) {
            //user has checked never ask again
            return shouldDisplayDialog;
        }

        // While the base is 0 it is reset to the current total, so the first wait counts from the
        // first call with a non-zero total; a user first seen at 10 minutes gets the first
        // suggestion at 40.
        if (lastDisplayedInMinutesWhatAt == 0 && minutes >= 0) {
            getSharedPreferencesInternal().edit().putLong(PREF_LAST_DISPLAY_POPIN_MINUTES, minutes).commit();
            lastDisplayedInMinutesWhatAt = minutes;
        }


        // Third stage, from stage 100 once 400 minutes pass since the second suggestion: a second
        // suggestion at 140 leads to the third at 540.
        if (lastDisplayedInMinutesTimePopin != SIGNIN_POPIN_DISPLAY_THIRD && lastDisplayedInMinutesTimePopin == SIGNIN_POPIN_DISPLAY_SECOND && (minutes - lastDisplayedInMinutesWhatAt) >= SIGNIN_POPIN_DISPLAY_THIRD) {
            shouldDisplayDialog = true;
            // Both keys are committed synchronously, so they are on disk before the caller acts on
            // the true result.
            getSharedPreferencesInternal().edit().putLong(PREF_LAST_DISPLAY_POPIN_REPLAY, SIGNIN_POPIN_DISPLAY_THIRD).commit();
            getSharedPreferencesInternal().edit().putLong(PREF_LAST_DISPLAY_POPIN_MINUTES, minutes).commit();
        } else if (lastDisplayedInMinutesTimePopin != SIGNIN_POPIN_DISPLAY_SECOND && lastDisplayedInMinutesTimePopin == SIGNIN_POPIN_DISPLAY_FIRST && lastDisplayedInMinutesTimePopin < SIGNIN_POPIN_DISPLAY_THIRD && (minutes - lastDisplayedInMinutesWhatAt) >= SIGNIN_POPIN_DISPLAY_SECOND) {
            shouldDisplayDialog = true;
            getSharedPreferencesInternal().edit().putLong(PREF_LAST_DISPLAY_POPIN_REPLAY, SIGNIN_POPIN_DISPLAY_SECOND).commit();
            getSharedPreferencesInternal().edit().putLong(PREF_LAST_DISPLAY_POPIN_MINUTES, minutes).commit();
        } else if (lastDisplayedInMinutesTimePopin != SIGNIN_POPIN_DISPLAY_FIRST && lastDisplayedInMinutesTimePopin != SIGNIN_POPIN_DISPLAY_SECOND && lastDisplayedInMinutesTimePopin != SIGNIN_POPIN_DISPLAY_THIRD && (minutes - lastDisplayedInMinutesWhatAt) >= SIGNIN_POPIN_DISPLAY_FIRST) {
            shouldDisplayDialog = true;
            getSharedPreferencesInternal().edit().putLong(PREF_LAST_DISPLAY_POPIN_REPLAY, SIGNIN_POPIN_DISPLAY_FIRST).commit();
            getSharedPreferencesInternal().edit().putLong(PREF_LAST_DISPLAY_POPIN_MINUTES, minutes).commit();
        }

        return shouldDisplayDialog;
    }

    /**
     * Writes -1 as the stage, which makes shouldDisplaySignInDialog return false from then on.
     */
    @Override
    public void setSignInDialogNeverAskAgain() {
        getSharedPreferencesInternal().edit().putLong(PREF_LAST_DISPLAY_POPIN_REPLAY, -1).commit();
    }


    /**
     * Opens the private preferences file on first use and reuses it afterwards.
     */
    private SharedPreferences getSharedPreferencesInternal() {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_CACHE_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

}
