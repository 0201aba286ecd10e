/*
 * Receives a course count as a boxed Integer with its Category, so no unboxing happens on the way
 * in.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.Category;

public interface NumberOfCoursesInCategoryCallbackCaller {
    void onGetNumberOfCoursesInCategoryCompleted(Category category, Integer numberOfCourses);
}
