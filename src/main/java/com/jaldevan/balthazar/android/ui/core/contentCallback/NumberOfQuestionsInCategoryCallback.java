/*
 * Delivers a question count for the Category captured at construction to a weakly held
 * NumberOfQuestionsInCategoryCallbackCaller.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.Category;

import java.lang.ref.WeakReference;

public class NumberOfQuestionsInCategoryCallback implements ContentCallback<Integer> {

    private final WeakReference<NumberOfQuestionsInCategoryCallbackCaller> callerWeak;
    private final Category category ;

    public NumberOfQuestionsInCategoryCallback(NumberOfQuestionsInCategoryCallbackCaller caller, Category category) {
        this.callerWeak = new WeakReference<>(caller);
        this.category = category;
    }

    @Override
    public void onContentRetrieved(Integer numberOfQuestions) {
        // The caller takes an int, so the Integer is unboxed at this call; it must be non-null, or
        // a NullPointerException is thrown here.
        NumberOfQuestionsInCategoryCallbackCaller caller = this.callerWeak.get();
        if (caller != null) {
            caller.onGetNumberOfQuestionsInCategoryCompleted(category, numberOfQuestions);
        }
    }

}
