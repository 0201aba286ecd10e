/*
 * Receives an exam Progression from ExamProgressionContentCallback, paired with the Category that
 * callback was created for.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;

public interface ExamProgressionContentCallbackCaller {
    void onGetExamProgressionCompleted(Category category, Progression progression);
}
