/*
 * Relays one retrieved Progression to a ProgressionForContentCallbackCaller referenced only
 * weakly, so a pending retrieval does not hold the caller in memory.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;

import java.lang.ref.WeakReference;

public class ProgressionForContentCallback implements ContentCallback<Progression> {

    private final WeakReference<ProgressionForContentCallbackCaller> callerWeak;

    public ProgressionForContentCallback(ProgressionForContentCallbackCaller caller) {
        this.callerWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(Progression progression) {
        // If the referent is gone, the progression is dropped without any notification.
        ProgressionForContentCallbackCaller caller = this.callerWeak.get();
        if (caller != null) {
            caller.onGetProgressionForContentCompleted(progression);
        }
    }

}
