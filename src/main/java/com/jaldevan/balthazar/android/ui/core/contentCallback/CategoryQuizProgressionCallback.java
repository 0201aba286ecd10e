/*
 * Delivers a CategoryContentProgression to a ChapterQuizProgressionCallbackCaller together with
 * the Category captured at construction, so one caller can tell results for different categories
 * apart.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;

import java.lang.ref.WeakReference;

public class CategoryQuizProgressionCallback implements ContentCallback<CategoryContentProgression> {

    private final WeakReference<ChapterQuizProgressionCallbackCaller> callerWeak;

    /**
     * Held strongly, unlike the caller, and passed back unchanged alongside the progression.
     */
    private final Category category ;

    public CategoryQuizProgressionCallback(ChapterQuizProgressionCallbackCaller caller, Category category) {
        this.callerWeak = new WeakReference<>(caller);
        this.category = category;
    }

    @Override
    public void onContentRetrieved(CategoryContentProgression categoryContentProgression) {
        // Null here means the caller was collected; the progression and category are then dropped.
        ChapterQuizProgressionCallbackCaller caller = this.callerWeak.get();
        if (caller != null) {
            caller.onChapterQuizProgressionCompleted(category, categoryContentProgression);
        }
    }

}
