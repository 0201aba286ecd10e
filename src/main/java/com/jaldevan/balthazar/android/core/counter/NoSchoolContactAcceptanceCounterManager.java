/*
 * Stores three future instants after the user acts without accepting school contact: one day after
 * a sponsor view, and two and four days after a profiling submission. Each is set from the clock
 * plus an offset, written to shared preferences, and reloaded at construction. The consume methods
 * reset one instant to 0 and remove its key, and clearCountersAfterSchoolContactAccepted resets
 * all three together. The shouldConsume checks only test whether an instant is stored, and the
 * getters expose the values themselves.
 */
package com.jaldevan.balthazar.android.core.counter;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;

import java.util.concurrent.TimeUnit;

public class NoSchoolContactAcceptanceCounterManager {

    /**
     * Changing any of these key strings leaves values already stored under the old key unread and
     * never removed.
     */
    private static final String PROFILING_SUBMITTED_WITHOUT_SCHOOL_CONTANT_ACCEPTANCE_TIMESTAMP = "profiling_submitted_without_school_contant_acceptance_timestamp_2";
    private static final String PROFILING_SUBMITTED_WITHOUT_SCHOOL_CONTANT_ACCEPTANCE_TIMESTAMP_4 = "profiling_submitted_without_school_contant_acceptance_timestamp_4";
    private static final String SPONSOR_VIEWED_WITHOUT_SCHOOL_CONTANT_ACCEPTANCE_TIMESTAMP = "sponsor_viewed_without_school_contant_acceptance_timestamp";

    private static NoSchoolContactAcceptanceCounterManager sInstance;

    /**
     * Each holds an instant in the future at the time it was set, and 0 means none is pending.
     */
    private long lastProfilingWithoutSchoolContactAcceptanceTimestamp2 = 0;
    private long lastProfilingWithoutSchoolContactAcceptanceTimestamp4 = 0;
    private long lastSponsorViewSchoolContactAcceptance = 0;

    private final SharedPreferences sharedPreferences;


    private NoSchoolContactAcceptanceCounterManager(@NonNull Context context){
        sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context);
        restoreCounterValues();
    }

    public static NoSchoolContactAcceptanceCounterManager getInstance(@NonNull Context context){
        if(sInstance == null){
            sInstance = new NoSchoolContactAcceptanceCounterManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private void restoreCounterValues(){
        lastProfilingWithoutSchoolContactAcceptanceTimestamp2 = sharedPreferences.getLong(PROFILING_SUBMITTED_WITHOUT_SCHOOL_CONTANT_ACCEPTANCE_TIMESTAMP, 0);
        lastProfilingWithoutSchoolContactAcceptanceTimestamp4 = sharedPreferences.getLong(PROFILING_SUBMITTED_WITHOUT_SCHOOL_CONTANT_ACCEPTANCE_TIMESTAMP_4, 0);
        lastSponsorViewSchoolContactAcceptance = sharedPreferences.getLong(SPONSOR_VIEWED_WITHOUT_SCHOOL_CONTANT_ACCEPTANCE_TIMESTAMP, 0);

    }

    /**
     * The stored value is one day after the view, not the view time: a view at T stores T +
     * 86,400,000.
     */
    public void addSponsorViewWithoutSchoolContactAcceptance(){
        lastSponsorViewSchoolContactAcceptance = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
        sharedPreferences.edit().putLong(SPONSOR_VIEWED_WITHOUT_SCHOOL_CONTANT_ACCEPTANCE_TIMESTAMP, lastSponsorViewSchoolContactAcceptance).apply();
    }

    public void consumeSponsorViewedCounter(){
        lastSponsorViewSchoolContactAcceptance = 0;
        sharedPreferences.edit().remove(SPONSOR_VIEWED_WITHOUT_SCHOOL_CONTANT_ACCEPTANCE_TIMESTAMP).apply();
    }

    /**
     * A submission at T stores about T + 172,800,000 and T + 345,600,000. The clock is read twice,
     * so the two values can differ by slightly more than two days. Each value goes through its own
     * editor and apply().
     */
    public void addProfilingSubmittedWithoutSchoolContactAcceptance(){
        lastProfilingWithoutSchoolContactAcceptanceTimestamp2 = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2);
        lastProfilingWithoutSchoolContactAcceptanceTimestamp4 = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(4);
        sharedPreferences.edit().putLong(PROFILING_SUBMITTED_WITHOUT_SCHOOL_CONTANT_ACCEPTANCE_TIMESTAMP, lastProfilingWithoutSchoolContactAcceptanceTimestamp2).apply();
        sharedPreferences.edit().putLong(PROFILING_SUBMITTED_WITHOUT_SCHOOL_CONTANT_ACCEPTANCE_TIMESTAMP_4, lastProfilingWithoutSchoolContactAcceptanceTimestamp4).apply();
    }

    /**
     * Clears the day-2, day-4 and sponsor instants in that order, resetting each field to 0 and
     * removing its key.
     */
    public void clearCountersAfterSchoolContactAccepted(){
        consumeCounterDay2();
        consumeCounterDay4();
        consumeSponsorViewedCounter();
    }

    /**
     * Day 2 and day 4 are cleared separately, so one can be consumed while the other stays
     * pending.
     */
    public void consumeCounterDay2(){
        lastProfilingWithoutSchoolContactAcceptanceTimestamp2 = 0;
        sharedPreferences.edit().remove(PROFILING_SUBMITTED_WITHOUT_SCHOOL_CONTANT_ACCEPTANCE_TIMESTAMP).apply();
    }

    public void consumeCounterDay4(){
        lastProfilingWithoutSchoolContactAcceptanceTimestamp4 = 0;
        sharedPreferences.edit().remove(PROFILING_SUBMITTED_WITHOUT_SCHOOL_CONTANT_ACCEPTANCE_TIMESTAMP_4).apply();
    }

    public long getLastProfilingWithoutSchoolContactAcceptanceTimestamp2() {
        return lastProfilingWithoutSchoolContactAcceptanceTimestamp2;
    }

    public long getLastProfilingWithoutSchoolContactAcceptanceTimestamp4() {
        return lastProfilingWithoutSchoolContactAcceptanceTimestamp4;
    }

    public long getLastSponsorViewSchoolContactAcceptance(){
        return lastSponsorViewSchoolContactAcceptance;
    }


    /**
     * True whenever an instant is stored, whether or not it has passed yet.
     */
    public boolean shouldConsumeCounterDay2(){
        return lastProfilingWithoutSchoolContactAcceptanceTimestamp2 > 0;
    }


    public boolean shouldConsumeCounterDay4(){
        return lastProfilingWithoutSchoolContactAcceptanceTimestamp4 > 0;
    }

}
