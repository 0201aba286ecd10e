/*
 * Receives the wrapper forwarded by CourseAndQuizAvailabilityCallback, invoked only while that
 * callback's weak reference still resolves.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper;

public interface CourseAndQuizAvailabilityCallbackCaller {
    void onGetCourseAndQuizAvailabilityCompleted(CourseAndQuizAvailabilityCategoryWrapper wrapper);
}
