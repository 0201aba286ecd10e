/*
 * Forwards a retrieved Quiz to a weakly referenced QuizCallbackCaller, or drops it if that caller
 * was collected before the quiz arrived.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.Quiz;

import java.lang.ref.WeakReference;

public class QuizCallback implements ContentCallback<Quiz> {

    private final WeakReference<QuizCallbackCaller> callerWeak;

    public QuizCallback(QuizCallbackCaller caller) {
        this.callerWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(Quiz quiz) {
        // One dereference keeps the checked object and the invoked object the same.
        QuizCallbackCaller caller = this.callerWeak.get();
        if (caller != null) {
            caller.onGetQuizCompleted(quiz);
        }
    }

}
