/*
 * Passes a retrieved list of Category to a StudyContentCategoryListCallbackCaller referenced
 * weakly, discarding the list if the caller has been collected by the time it arrives.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.Category;

import java.lang.ref.WeakReference;
import java.util.List;

public class StudyContentCategoryListCallback implements ContentCallback<List<Category>> {

    private final WeakReference<StudyContentCategoryListCallbackCaller> callerWeak;

    public StudyContentCategoryListCallback(StudyContentCategoryListCallbackCaller caller) {
        this.callerWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(List<Category> categories) {
        // Dereferenced once so the null check and the call apply to the same caller.
        StudyContentCategoryListCallbackCaller caller = callerWeak.get();
        if (caller != null) {
            caller.onGetStudyContentCategoryListCompleted(categories);
        }
    }
}
