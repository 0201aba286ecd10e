package com.jaldevan.balthazar.android.core.datasources;

import com.jaldevan.balthazar.android.core.model.content.progression.Progression;

import java.util.List;

/**
 * Callback interface for batch quiz progression mutations.
 */
public interface MultiProgressionCallback {

    /**
     * Called when a batch of progressions has been successfully processed.
     *
     * @param pushedProgressions The progressions of the batch.
     */
    void onProgressionBatchSuccess(List<Progression> pushedProgressions);

    /**
     * Called when a batch of progressions failed to be processed.
     *
     * @param pushedProgressions The progressions of the batch.
     */
    void onProgressionBatchError(List<Progression> pushedProgressions, com.jaldevan.balthazar.android.core.model.error.Error apiError);

    /**
     * Called when all progressions have been processed.
     */
    void onAllProgressionsProcessed();

}
