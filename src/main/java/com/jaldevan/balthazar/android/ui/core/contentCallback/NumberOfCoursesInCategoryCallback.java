/*
 * Hands a retrieved course count to a NumberOfCoursesInCategoryCallbackCaller together with the
 * Category captured at construction; the caller is held weakly, and the Integer stays boxed, so
 * null reaches the caller unchanged.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.Category;

import java.lang.ref.WeakReference;

public class NumberOfCoursesInCategoryCallback implements ContentCallback<Integer> {


    private final WeakReference<NumberOfCoursesInCategoryCallbackCaller> callerWeak;
    private final Category category;

    public NumberOfCoursesInCategoryCallback(NumberOfCoursesInCategoryCallbackCaller caller, Category category) {
        this.callerWeak = new WeakReference<>(caller);
        this.category = category;
    }

    @Override
    public void onContentRetrieved(Integer numberOfCourses) {
        // Nothing is delivered if the caller has been collected.
        NumberOfCoursesInCategoryCallbackCaller caller = this.callerWeak.get();
        if (caller != null) {
            caller.onGetNumberOfCoursesInCategoryCompleted(category, numberOfCourses);
        }
    }

}
