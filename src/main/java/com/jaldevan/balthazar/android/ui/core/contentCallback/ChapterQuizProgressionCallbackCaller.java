/*
 * Receives a category's quiz progression from CategoryQuizProgressionCallback, paired with the
 * Category that callback was built for.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;

public interface ChapterQuizProgressionCallbackCaller {
    void onChapterQuizProgressionCompleted(Category category, CategoryContentProgression categoryContentProgression);
}
