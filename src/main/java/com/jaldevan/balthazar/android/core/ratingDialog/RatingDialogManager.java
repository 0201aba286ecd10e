/*
 * Decides when to show the app-rating dialog from usage counters kept in shared preferences. The
 * single instance from getInstance loads the quiz, course and home-opened counts and the don't-ask
 * flag once. The add methods increment a count in memory and write it back, and setDontAskAgain
 * persists the opt-out. shouldDisplayRatingDialog combines the flavor switch, the opt-out, an
 * in-memory displayed flag and getDisplayDialogReason, which picks the first counter that has
 * reached its trigger. Callers mark the dialog shown with setDialogDisplayed so it is not offered
 * again while this instance lives.
 */
package com.jaldevan.balthazar.android.core.ratingDialog;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.network.retrofit.RetrofitManager;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

public class RatingDialogManager {
    private static final String NUMBER_OF_QUIZ_FINISHED_KEY = "com.jaldevan.balthazar.android.core.ratingDialog.numberOfQuizFinished";
    private static final String NUMBER_OF_COURSE_FINISHED_KEY = "com.jaldevan.balthazar.android.core.ratingDialog.numberOfCourseFinished";
    private static final String NUMBER_OF_HOME_OPENED_KEY = "com.jaldevan.balthazar.android.core.ratingDialog.numberOfHomeOpened";
    private static final String DONT_ASK_AGAIN_KEY = "com.jaldevan.balthazar.android.core.ratingDialog.dontAsk";
    private static final int NUMBER_OF_QUIZ_FINISHED_THRESHOLD = 5;
    private static final int NUMBER_OF_COURSE_FINISHED_THRESHOLD = 10;
    private static final int NUMBER_OF_HOME_OPENED_THRESHOLD = 3;

    /**
     * volatile so the double-checked read in getInstance sees a fully constructed instance from
     * any thread.
     */
    private static volatile RatingDialogManager instance;

    private final SharedPreferences sharedPreferences;
    private int numberOfQuizFinished;
    private int numberOfCourseFinished;
    private int numberOfHomeOpened;
    private boolean dontAsk;
    /**
     * Never written to preferences, so it lasts only as long as this instance, unlike the counters
     * and the opt-out.
     */
    private boolean dialogDisplayed;
    private int numberOfSharing;

    /**
     * Only the first caller's Context is used; later calls return the same instance whatever
     * Context they pass.
     */
    public static RatingDialogManager getInstance(Context c) {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RatingDialogManager(c);
                }
            }
        }
        return instance;
    }

    private RatingDialogManager(Context context) {
        super();
        sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context);
        numberOfQuizFinished = sharedPreferences.getInt(NUMBER_OF_QUIZ_FINISHED_KEY, 0);
        numberOfCourseFinished = sharedPreferences.getInt(NUMBER_OF_COURSE_FINISHED_KEY, 0);
        numberOfHomeOpened = sharedPreferences.getInt(NUMBER_OF_HOME_OPENED_KEY, 0);
        dontAsk = sharedPreferences.getBoolean(DONT_ASK_AGAIN_KEY, false);
    }

    public void addQuizFinished() {
        numberOfQuizFinished++;
        // apply writes in the background; reads use the in-memory field, so they never wait for
        // the write.
        sharedPreferences.edit().putInt(NUMBER_OF_QUIZ_FINISHED_KEY, numberOfQuizFinished).apply();
    }

    public void addCourseFinished() {
        numberOfCourseFinished++;
        sharedPreferences.edit().putInt(NUMBER_OF_COURSE_FINISHED_KEY, numberOfCourseFinished).apply();
    }

    public void addHomeOpened() {
        numberOfHomeOpened++;
        sharedPreferences.edit().putInt(NUMBER_OF_HOME_OPENED_KEY, numberOfHomeOpened).apply();
    }

    public boolean shouldDisplayRatingDialog() {
        return FlavorUtils.isRatingDialogEnabled() &&
                !dontAsk &&
                !dialogDisplayed &&
                getDisplayDialogReason() != null;
    }

    public void setDialogDisplayed() {
        dialogDisplayed = true;
    }

    /**
     * In the cahier flavor only home opens count, and from the tenth open on every call returns
     * HOME_OPENED. Otherwise each counter triggers only on exact multiples of its threshold,
     * checked in the order home, quiz, course. With 6 home opens and 5 quizzes the result is
     * HOME_OPENED; with 7 home opens and 5 quizzes it is QUIZ. Null means nothing has triggered.
     */
    @Nullable
    public RatingDialogDisplayReason getDisplayDialogReason() {
        if (FlavorUtils.isAppCahier()) {
            if (numberOfHomeOpened >= 10) {
                return RatingDialogDisplayReason.HOME_OPENED;
            }
        } else {
            if (numberOfHomeOpened >= NUMBER_OF_HOME_OPENED_THRESHOLD && (numberOfHomeOpened % NUMBER_OF_HOME_OPENED_THRESHOLD) == 0) {
                return RatingDialogDisplayReason.HOME_OPENED;
            }
            if (numberOfQuizFinished >= NUMBER_OF_QUIZ_FINISHED_THRESHOLD && (numberOfQuizFinished % NUMBER_OF_QUIZ_FINISHED_THRESHOLD) == 0) {
                return RatingDialogDisplayReason.QUIZ;
            }
            if (numberOfCourseFinished >= NUMBER_OF_COURSE_FINISHED_THRESHOLD && (numberOfCourseFinished % NUMBER_OF_COURSE_FINISHED_THRESHOLD) == 0) {
                return RatingDialogDisplayReason.COURSE;
            }
        }
        return null;
    }

    public void setDontAskAgain() {
        dontAsk = true;
        sharedPreferences.edit().putBoolean(DONT_ASK_AGAIN_KEY, dontAsk).apply();
    }
}
