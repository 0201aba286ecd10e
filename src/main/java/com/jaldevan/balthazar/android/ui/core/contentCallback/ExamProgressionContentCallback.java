/*
 * Returns a retrieved Progression to an ExamProgressionContentCallbackCaller along with the
 * Category fixed at construction; the caller is held weakly and the category strongly.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;

import java.lang.ref.WeakReference;

public class ExamProgressionContentCallback implements ContentCallback<Progression> {

    private final WeakReference<ExamProgressionContentCallbackCaller> presenterWeak;
    /**
     * Stored so the callback can report which category this progression belongs to; the delivered
     * Progression itself is passed through as received.
     */
    private final Category category ;

    public ExamProgressionContentCallback(ExamProgressionContentCallbackCaller caller, Category category) {
        this.presenterWeak = new WeakReference<>(caller);
        this.category = category;
    }

    @Override
    public void onContentRetrieved(Progression examProgression) {
        // No call is made once the caller has been collected.
        ExamProgressionContentCallbackCaller caller = this.presenterWeak.get();
        if (caller != null) {
            caller.onGetExamProgressionCompleted(category, examProgression);
        }
    }

}
