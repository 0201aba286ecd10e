/*
 * Downloads the job list and, on save, stores it and records in shared preferences whether a
 * non-empty job list is stored. The network reply is handled by the parent class's list callback.
 * saveStep then reads the inherited contentList and hasContentChanged fields after running the
 * parent's save.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;

import java.util.List;

public class JobSynchronizationStep extends SimpleListSynchronizationStep<Job> {

    private static final String LOG_TAG = JobSynchronizationStep.class.getSimpleName();
    private final IStaticContentManager storageManager;
    private final SharedPreferencesUtils sharedPreferencesUtils;

    public JobSynchronizationStep(SynchronizationStepListener listener, NetworkManager networkManager, IStaticContentManager storageManager, SharedPreferencesUtils sharedPreferencesUtils) {
        super(listener, networkManager);
        this.storageManager = storageManager;
        this.sharedPreferencesUtils = sharedPreferencesUtils;
    }

    @Override
    public void startStep() {
        log(LOG_TAG, "startStep");

        // The step only issues the request; the reply reaches the step through the parent's
        // generic list callback.
        networkManager.getJobs(new SimpleListNetworkCallback<Job>(this));
    }

    @Override
    void dispatchStepCompleted() {
        log(LOG_TAG, "dispatchStepCompleted");

        super.dispatchStepCompleted();
    }

    @Override
    void dispatchStepFailed() {
        log(LOG_TAG, "dispatchStepFailed");
        super.dispatchStepFailed();
    }

    @Override
    public void saveStep() {
        log(LOG_TAG, "saveStep");

        // The parent save runs first, before the inherited change flag is read.
        super.saveStep();
        // Only a changed list is written to storage, and the flag is then derived from the stored
        // list read back rather than from contentList.
        if (hasContentChanged) {
            storageManager.storeJobList(contentList);
            List<Job> jobList = storageManager.getJobList();
            if (jobList != null && !jobList.isEmpty())
                sharedPreferencesUtils.setHasJobList(true);
            else
                sharedPreferencesUtils.setHasJobList(false);
        }

        // The flag is recomputed from storage on every save, changed or not, so it also holds when
        // nothing new was downloaded; a null or empty stored list sets it to false.
        List<Job> jobList = storageManager.getJobList();
        if (jobList != null && !jobList.isEmpty())
            sharedPreferencesUtils.setHasJobList(true);
        else
            sharedPreferencesUtils.setHasJobList(false);
    }
}
