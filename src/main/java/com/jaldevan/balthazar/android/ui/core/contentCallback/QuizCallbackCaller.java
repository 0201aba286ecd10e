/*
 * Receives the Quiz relayed by QuizCallback.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.Quiz;

public interface QuizCallbackCaller {
    void onGetQuizCompleted(Quiz quiz);
}
