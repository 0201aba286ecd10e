/*
 * Uploads coaching day stats that are queued locally, removing each one from the queue once its
 * post succeeds. startStep first calls statsManager.saveOngoingDayStats, then reads the pending
 * list from the dynamic content manager and posts every entry. A counter set to the list size
 * drops on each response, success or error, and the step completes at zero. The step never
 * dispatches failure. saveStep does nothing because removal already happens in the success
 * callbacks.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

import java.util.List;

import timber.log.Timber;

public class CoachingStatsToSynchronizeStep extends BaseSynchronizationStep {

    private final NetworkManager networkManager;
    private final IDynamicContentManager contentManager;

    private IStatsManager statsManager;

    private List<CoachingDayStats> coachingDayStats;
    private int toProcessCount;

    public CoachingStatsToSynchronizeStep(final SynchronizationStepListener listener, NetworkManager networkManager, IDynamicContentManager contentManager, IStatsManager statsManager) {
        super(listener);

        this.networkManager = networkManager;
        this.contentManager = contentManager;
        this.statsManager = statsManager;
    }


    @Override
    public void startStep() {
        // Runs on every start, before the pending list is read, whether or not anything turns out
        // to be pending.
        statsManager.saveOngoingDayStats(false, true);

        // Try to send all pending stats to the API
        coachingDayStats = contentManager.getCoachingStatsToSynchronizeList();

        if (coachingDayStats != null && !coachingDayStats.isEmpty()) {
            // One post goes out per pending entry, and the step completes when every one of them
            // has finished.
            toProcessCount = coachingDayStats.size();
            // The loop variable shadows the field of the same name; each callback captures its own
            // entry, so a success handler removes exactly the entry it posted.
            for (final CoachingDayStats coachingDayStats : this.coachingDayStats) {
                networkManager.postCoachingStats(coachingDayStats, new NetworkCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {

                        contentManager.removeCoachingStatsToSynchronize(coachingDayStats);

                        // Example: three pending entries give a count of 3; two successes and one
                        // error bring it to 0, completion is dispatched, and only the failed entry
                        // remains queued.
                        toProcessCount--;
                        if (toProcessCount == 0) {
                            dispatchStepCompleted();
                        }
                    }

                    @Override
                    public void onError(Error error) {
                        // End of the synchronization (Sending pending stats)
                        Timber.e("Could not send pending coaching stats ! Go to next synchro steps...");
                        // A failed post counts as processed, and completion is reported once
                        // every post has finished.
                        toProcessCount--;
                        if (toProcessCount == 0) {
                            dispatchStepCompleted();
                        }
                    }
                });
            }
        } else {
            // A null or empty pending list completes the step immediately, without any request.
            dispatchStepCompleted();
        }
    }


    @Override
    public void saveStep() {
        // Do nothing
    }


}
