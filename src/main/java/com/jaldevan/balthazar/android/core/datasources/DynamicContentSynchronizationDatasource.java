/*
 * Decides when dynamic content should be synchronized again and starts that synchronization,
 * keeping the time of the last completed run in shared preferences. One process-wide instance is
 * created through getInstance. It passes itself as the callback when it starts a synchronization,
 * so onSynchronizationCompleted records the timestamp that isDynamicContentSynchronizationRequired
 * later compares against the configured interval. Failures leave the timestamp unchanged.
 */
package com.jaldevan.balthazar.android.core.datasources;

import android.content.Context;

import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback;
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationManager;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;

public class DynamicContentSynchronizationDatasource implements IDynamicContentSynchronizationDatasource, ISynchronizationCallback {

    /**
     * Preference key holding the epoch-millisecond time of the last completed dynamic
     * synchronization.
     */
    private static final String LAST_SYNCHRONIZATION_DATE_PREF_KEY = "com.jaldevan.balthazar.android.core.datasources.SynchronizationDatasource.lastDynamicSynchronizationDate";
    /**
     * Interval used when the app configuration is missing or gives a frequency of zero or less.
     */
    private static final int DEFAULT_INTERVAL_BETWEEN_SYNCHRONIZATION_IN_MN = 60;

    private static volatile DynamicContentSynchronizationDatasource instance;

    private final ISynchronizationManager synchronizationManager;
    private IContentDatasource contentDatasource;
    private final Context context;
        
    private DynamicContentSynchronizationDatasource(Context context, ISynchronizationManager synchronizationManager,
                                                    IContentDatasource contentDatasource) {
        this.synchronizationManager = synchronizationManager;
        this.contentDatasource = contentDatasource;
        // Keeps the application context rather than the caller's, because the instance is held in
        // a static field.
        this.context = context.getApplicationContext();
    }

    public static DynamicContentSynchronizationDatasource getInstance(Context context, ISynchronizationManager synchronizationManager,
                                                                      IContentDatasource contentDatasource) {
        // Double-checked locking on the volatile field; only the arguments of the first call are
        // used, and later calls ignore theirs.
        if (instance == null) {
            synchronized (DynamicContentSynchronizationDatasource.class) {
                if (instance == null) {
                    instance = new DynamicContentSynchronizationDatasource(context, synchronizationManager, contentDatasource);
                }
            }
        }

        return instance;
    }

    /**
     * Removing the key makes the next read return -1, so the next check reports a synchronization
     * as required.
     */
    public static void clearLastSynchronizationDate(Context appContext) {
        SharedPreferencesUtils.getSharedPreferences(appContext).edit().remove(LAST_SYNCHRONIZATION_DATE_PREF_KEY).apply();
    }

    @Override
    public void startDynamicContentSynchronization() {
        // Does nothing while any synchronization is already running in the manager.
        if(!synchronizationManager.isSynchronizationInProgress()){
            synchronizationManager.startDynamicContentSynchronization(this);
        }
    }

    private float getIntervalInMs() {
        AppConfigurations appConfigurations = contentDatasource.getAppConfigurations();

        // With a configured frequency of 15 minutes the result is 15 * 60 * 1000 = 900000 ms; with
        // 0 or no configuration it is 60 minutes, 3600000 ms.
        float interval = DEFAULT_INTERVAL_BETWEEN_SYNCHRONIZATION_IN_MN;
        if (appConfigurations != null
                && appConfigurations.progressionSynchroFrequencyInMin() > 0) {

            interval = appConfigurations.progressionSynchroFrequencyInMin();
        }

        return interval * 60 * 1000;
    }

    @Override
    public void onSynchronizationProgressChanged(int percentage) {
        // nothing
    }

    @Override
    public void onSynchronizationCompleted() {
        // Only a completed run moves the timestamp forward.
        SharedPreferencesUtils.getSharedPreferences(context).edit()
                .putLong(LAST_SYNCHRONIZATION_DATE_PREF_KEY, System.currentTimeMillis())
                .apply();
    }

    @Override
    public void onSynchronizationFailed() {
        // nothing
    }

    @Override
    public boolean isDynamicContentSynchronizationRequired() {
        // With no stored date the default of -1 makes the elapsed time larger than any interval,
        // so the first check returns true.
        long millisecondsSinceLastSynchronization = System.currentTimeMillis() - getLastSynchronizationDateAsLong();
        return millisecondsSinceLastSynchronization >= getIntervalInMs();
    }

    private long getLastSynchronizationDateAsLong() {
        return SharedPreferencesUtils.getSharedPreferences(context).getLong(LAST_SYNCHRONIZATION_DATE_PREF_KEY, -1);
    }

}
