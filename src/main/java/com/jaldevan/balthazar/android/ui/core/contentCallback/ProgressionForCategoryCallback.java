/*
 * Forwards a retrieved list of Progression to a ProgressionForCategoryCallbackCaller held weakly;
 * unlike the category-carrying callbacks here, it stores no Category, so the list arrives with
 * nothing attached.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProgressionForCategoryCallback implements ContentCallback<List<Progression>> {

    private final WeakReference<ProgressionForCategoryCallbackCaller> callerWeak;

    public ProgressionForCategoryCallback(ProgressionForCategoryCallbackCaller caller) {
        this.callerWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(List<Progression> progressions) {
        // A collected caller yields null, and the list is discarded.
        ProgressionForCategoryCallbackCaller caller = this.callerWeak.get();
        if (caller != null) {
            caller.onProgressionForCategoryCompleted(progressions);
        }
    }

}
