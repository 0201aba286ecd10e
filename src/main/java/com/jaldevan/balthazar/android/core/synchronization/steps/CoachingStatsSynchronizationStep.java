/*
 * Downloads coaching day stats and the coaching objective list in parallel, and completes only
 * when both requests succeed. startStep sets a countdown of API_CALL_COUNT (2) before sending both
 * requests. Each success decrements the countdown through onApiCallCompleted, and the step
 * completes at zero. Any error, or a null objectives list, reports failure at once. saveStep
 * writes stats to the dynamic store and objectives to the static store.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats;
import com.jaldevan.balthazar.android.core.model.stats.CoachingObjective;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

import java.util.List;

public class CoachingStatsSynchronizationStep extends BaseSynchronizationStep implements ISynchronizationStep {

    private static final int API_CALL_COUNT = 2;

    private final NetworkManager networkManager;
    private final IDynamicContentManager storageManager;
    private final IStaticContentManager staticContentManager;

    private List<CoachingDayStats> coachingStatsList;
    private List<CoachingObjective> coachingObjectiveList;

    private int apiCallCount;

    public CoachingStatsSynchronizationStep(SynchronizationStepListener listener, NetworkManager networkManager, IDynamicContentManager storageManager, IStaticContentManager contentManager) {
        super(listener);

        this.networkManager = networkManager;
        this.storageManager = storageManager;
        this.staticContentManager = contentManager;
    }

    @Override
    public void startStep() {
        // Reset before either request goes out, so a response arriving during the calls counts
        // against the full total. Example: stats succeed (2 to 1), objectives succeed (1 to 0),
        // and completion is dispatched.
        apiCallCount = API_CALL_COUNT;
        networkManager.getCoachingStats(new NetworkCallback<List<CoachingDayStats>>() {
            @Override
            public void onSuccess(List<CoachingDayStats> coachingDayStats) {
                // A null stats list still counts as a success here; saveStep then skips storing
                // it.
                coachingStatsList = coachingDayStats;

                onApiCallCompleted();
            }

            @Override
            public void onError(Error error) {
                onApiCallFailed();
            }
        });

        networkManager.getCoachingObjectiveList(new NetworkCallback<List<CoachingObjective>>() {
            @Override
            public void onSuccess(List<CoachingObjective> coachingObjectives) {
                if(coachingObjectives != null) {
                    coachingObjectiveList = coachingObjectives;

                    onApiCallCompleted();
                } else {
                    onApiCallFailed();
                }
            }

            @Override
            public void onError(Error error) {
                onApiCallFailed();
            }
        });
    }

    @Override
    public void saveStep() {
        // Stats are stored whenever present, even if empty, while objectives need at least one
        // entry, so an empty objective list is not written.
        if(this.coachingStatsList != null) {
            storageManager.storeCoachingStats(this.coachingStatsList);
        }

        if(this.coachingObjectiveList != null && !this.coachingObjectiveList.isEmpty()) {
            staticContentManager.storeCoachingObjectiveList(this.coachingObjectiveList);
        }
    }

    private void onApiCallCompleted() {
        apiCallCount--;

        if(apiCallCount == 0) {
            dispatchStepCompleted();
        }
    }

    /**
     * Failure is dispatched on the first error without touching the counter. If the other request
     * later succeeds, the count only drops to 1 and completion is never dispatched.
     */
    private void onApiCallFailed() {
        dispatchStepFailed();
    }
}
