/*
 * Receives the Category list forwarded by StudyContentCategoryListCallback.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.Category;

import java.util.List;

public interface StudyContentCategoryListCallbackCaller {
    void onGetStudyContentCategoryListCompleted(List<Category> categories);
}
