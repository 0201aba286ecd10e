/*
 * Receives the question count already unboxed to int, paired with the Category it was counted for.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.Category;

public interface NumberOfQuestionsInCategoryCallbackCaller {
    void onGetNumberOfQuestionsInCategoryCompleted(Category category, int numberOfQuestions);
}
