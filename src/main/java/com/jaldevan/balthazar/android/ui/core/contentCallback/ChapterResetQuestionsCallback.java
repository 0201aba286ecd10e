/*
 * Carries an arbitrary item of type T alongside a weakly held ChapterResetQuestionsCallbackCaller,
 * then hands both the item and the retrieved CategoryContentProgression back when the result
 * arrives. The type parameter lets callers attach whatever they need to identify the request.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;

import java.lang.ref.WeakReference;

public class ChapterResetQuestionsCallback<T> implements ContentCallback<CategoryContentProgression> {

    private final WeakReference<ChapterResetQuestionsCallbackCaller<T>> presenterWeak;
    private final T item;

    public ChapterResetQuestionsCallback(ChapterResetQuestionsCallbackCaller<T> caller, T item){
        this.presenterWeak = new WeakReference<>(caller);
        this.item = item;
    }

    @Override
    public void onContentRetrieved(CategoryContentProgression categoryContentProgression) {
        // Delivery is skipped when the caller has been collected.
        ChapterResetQuestionsCallbackCaller<T> caller = presenterWeak.get();
        if (caller != null) {
            caller.onResetQuestionsCompleted(item, categoryContentProgression);
        }
    }

}
