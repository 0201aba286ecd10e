/*
 * Typed by the same T as ChapterResetQuestionsCallback, so the item returned is the same object
 * given to that callback's constructor.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;

public interface ChapterResetQuestionsCallbackCaller<T> {
    void onResetQuestionsCompleted(T item, CategoryContentProgression categoryContentProgression);
}
