/*
 * Passes a CourseAndQuizAvailabilityCategoryWrapper to a CourseAndQuizAvailabilityCallbackCaller
 * held through a WeakReference, so waiting for the result does not keep the caller alive.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper;

import java.lang.ref.WeakReference;

public class CourseAndQuizAvailabilityCallback implements ContentCallback<CourseAndQuizAvailabilityCategoryWrapper> {

    private final WeakReference<CourseAndQuizAvailabilityCallbackCaller> callerWeak;

    public CourseAndQuizAvailabilityCallback(CourseAndQuizAvailabilityCallbackCaller caller) {
        this.callerWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(CourseAndQuizAvailabilityCategoryWrapper wrapper) {
        // A null referent means the caller is gone, and the wrapper is then not delivered
        // anywhere.
        CourseAndQuizAvailabilityCallbackCaller caller = this.callerWeak.get();
        if (caller != null) {
            caller.onGetCourseAndQuizAvailabilityCompleted(wrapper);
        }
    }

}
