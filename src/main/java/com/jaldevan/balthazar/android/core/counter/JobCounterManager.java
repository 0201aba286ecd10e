/*
 * Records when a job quiz was last opened, keeps it in memory and in shared preferences, and
 * reloads it at construction so it survives a restart. shouldConsumeQuizCounter compares that time
 * with the clock against a four-day limit, and consumeQuizCounter resets it to 0 and removes the
 * stored key.
 */
package com.jaldevan.balthazar.android.core.counter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;

public class JobCounterManager {

    private static final String JOB_LAST_OPENED_QUIZ_TIMESTAMP = "job_last_opened_quiz_timestamp";

    private static JobCounterManager sInstance;

    /**
     * 0 means no open is recorded, either never set or cleared by consumeQuizCounter.
     */
    private long lastOpenedQuizTimestamp = 0;
    private final SharedPreferences sharedPreferences;

    public static JobCounterManager getInstance(@NonNull Context context){
        if(sInstance == null){
            sInstance = new JobCounterManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private JobCounterManager(@NonNull Context context){
        sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context);
        restoreCounterValues();
    }

    private void restoreCounterValues(){
        lastOpenedQuizTimestamp = sharedPreferences.getLong(JOB_LAST_OPENED_QUIZ_TIMESTAMP, 0);
    }

    public void addJobQuizOpened(){
        lastOpenedQuizTimestamp = System.currentTimeMillis();
        // Overwrites any earlier open; apply() writes to disk asynchronously while the field
        // changes at once.
        sharedPreferences.edit().putLong(JOB_LAST_OPENED_QUIZ_TIMESTAMP, lastOpenedQuizTimestamp).apply();
    }

    public long getLastOpenedJobQuizTime() {
        return lastOpenedQuizTimestamp;
    }

    public void consumeQuizCounter(){
        lastOpenedQuizTimestamp = 0;
        // Removing the key makes the next restore fall back to the default 0.
        sharedPreferences.edit().remove(JOB_LAST_OPENED_QUIZ_TIMESTAMP).apply();
    }

    /**
     * With a timestamp of 0 the delay equals the current epoch millis, far over four days, so this
     * returns true when nothing is recorded. An open 3 days ago gives 259,200,000 ms, below
     * 345,600,000, so false; 5 days ago gives true. A delay of 0 or less, from a stored time at or
     * after now, gives false.
     */
    public boolean shouldConsumeQuizCounter() {
        long delay = System.currentTimeMillis() - lastOpenedQuizTimestamp;
        return delay > 0 && (delay >= 4 * DateUtils.DAY_IN_MILLIS);
    }
}
