/*
 * Detects a user opening the home screen again between one and two days after an earlier open.
 * timestamp1 marks the start of a window and timestamp2 the latest open inside it. addHomeOpened
 * moves them, and shouldConsumeCounter returns true once their gap falls in [1 day, 2 days),
 * otherwise resetting them. consumeCounter clears both, and disable also stops all further
 * counting. State is persisted through saveCounterValues and restored at construction.
 */
package com.jaldevan.balthazar.android.core.counter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;

public class PodcastCounterManager {

    private static final String PODCAST_APP_USED_TIMESTAMP = "podcast_app_used_timestamp";
    private static final String PODCAST_APP_USED2_TIMESTAMP = "podcast_app_used2_timestamp";
    private static final String PODCAST_APP_USED_ENABLED = "podcast_app_used_enabled";

    private static PodcastCounterManager sInstance;

    /**
     * 0 means unset for either timestamp.
     */
    private long timestamp1 = 0;
    private long timestamp2 = 0;
    /**
     * Defaults to true when no stored flag exists, and stays false after disable() unless the
     * stored value is removed.
     */
    private boolean enabled = true;
    private final SharedPreferences sharedPreferences;

    private PodcastCounterManager(@NonNull Context context){
        sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context);
        restoreCounterValues();
    }

    public static PodcastCounterManager getInstance(@NonNull Context context){
        if(sInstance == null){
            sInstance = new PodcastCounterManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private void restoreCounterValues(){
        timestamp1 = sharedPreferences.getLong(PODCAST_APP_USED_TIMESTAMP, 0);
        timestamp2 = sharedPreferences.getLong(PODCAST_APP_USED2_TIMESTAMP, 0);
        enabled = sharedPreferences.getBoolean(PODCAST_APP_USED_ENABLED, true);
    }

    /**
     * Writes all three values through one editor so they are saved together.
     */
    private void saveCounterValues(){
        sharedPreferences.edit()
                .putLong(PODCAST_APP_USED_TIMESTAMP, timestamp1)
                .putLong(PODCAST_APP_USED2_TIMESTAMP, timestamp2)
                .putBoolean(PODCAST_APP_USED_ENABLED, enabled)
                .apply();
    }

    public void addHomeOpened(){
        // Once the counter is consumable, later opens leave both timestamps untouched so the
        // condition holds until consumeCounter. The check can also reset both timestamps as a side
        // effect.
        if(!enabled || shouldConsumeCounter()) {
            return;
        }

        if(timestamp1 == 0){
            timestamp1 = System.currentTimeMillis();
            saveCounterValues();
        }
        else{
            long delay = System.currentTimeMillis() - timestamp1;
            // Within two days of the window start, only the latest open is kept. timestamp2
            // changes in memory here and reaches preferences at the next saveCounterValues call.
            if(delay > 0 && delay < 2 * DateUtils.DAY_IN_MILLIS){
                timestamp2 = System.currentTimeMillis();
            }
            else{
                // Two days or more since the start, or a delay of 0 or less, restarts the window
                // from now.
                timestamp1 = System.currentTimeMillis();
                saveCounterValues();
            }
        }
    }

    public void consumeCounter(){
        timestamp1 = 0;
        timestamp2 = 0;
        saveCounterValues();
    }

    /**
     * Example: opens at 10:00 and 18:00 give t1 = 10:00 and t2 = 18:00. At a 19:00 open the 8-hour
     * gap is under a day, so both reset and that open becomes the new t1. With t1 at Monday 10:00
     * and t2 at Tuesday 12:00, the 26-hour gap returns true.
     */
    public boolean shouldConsumeCounter() {
        if(timestamp1 > 0 && timestamp2 > 0){
            long delay = timestamp2 - timestamp1;
            if(delay >= DateUtils.DAY_IN_MILLIS && delay < 2 * DateUtils.DAY_IN_MILLIS){
                return true;
            }
            consumeCounter();
        }
        return false;
    }

    public void disable() {
        // Persisted by the saveCounterValues call inside consumeCounter.
        enabled = false;
        consumeCounter();
    }
}
