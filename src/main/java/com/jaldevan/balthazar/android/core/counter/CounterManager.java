/*
 * Builds one shared holder for the app's counter managers, created on the first getInstance call
 * and reused afterwards. Its constructor fetches each manager's own singleton, and callers either
 * reach a manager through an accessor or report an event through a forwarding method.
 * addHomeOpened is the only event that feeds two counters, rating then podcast.
 */
package com.jaldevan.balthazar.android.core.counter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager;

public class CounterManager {

    /**
     * Held in a static field, so every getInstance call after the first returns this same object.
     */
    private static CounterManager sInstance;
    private RatingDialogManager ratingManager;
    private JobCounterManager jobCounterManager;
    private PodcastCounterManager podcastCounterManager;
    private final NoSchoolContactAcceptanceCounterManager noSchoolContactAcceptedCounterManager;
    private final SchoolBasketCounterManager schoolBasketFormManager;

    public static CounterManager getInstance(@NonNull Context context){
        if(sInstance == null){
            // Keeping the application context rather than the caller's context stops the singleton
            // from holding on to a short-lived screen.
            sInstance = new CounterManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Each field gets the same instance that a direct getInstance call on that class would return,
     * so state is shared with code that bypasses this holder.
     */
    private CounterManager(@NonNull Context context){
        ratingManager = RatingDialogManager.getInstance(context);
        jobCounterManager = JobCounterManager.getInstance(context);
        podcastCounterManager = PodcastCounterManager.getInstance(context);
        noSchoolContactAcceptedCounterManager = NoSchoolContactAcceptanceCounterManager.getInstance(context);
        schoolBasketFormManager = SchoolBasketCounterManager.getInstance(context);
    }

    @NonNull
    public RatingDialogManager ratingManager(){
        return ratingManager;
    }

    @NonNull
    public JobCounterManager jobCounterManager(){
        return jobCounterManager;
    }

    @NonNull
    public PodcastCounterManager podcastCounterManager() {
        return podcastCounterManager;
    }

    @NonNull
    public NoSchoolContactAcceptanceCounterManager profilingRGPDCounterManager(){
        return noSchoolContactAcceptedCounterManager;
    }

    @NonNull
    public SchoolBasketCounterManager schoolBasketFormManager() {return schoolBasketFormManager;}

    public void addQuizFinished(){
        ratingManager.addQuizFinished();
    }

    public void addCourseFinished(){
        ratingManager.addCourseFinished();
    }

    /**
     * One home open counts toward both the rating counter and the podcast two-visit window.
     */
    public void addHomeOpened(){
        ratingManager.addHomeOpened();
        podcastCounterManager.addHomeOpened();
    }

    public void addJobQuizOpened() {
        jobCounterManager.addJobQuizOpened();
    }

}
