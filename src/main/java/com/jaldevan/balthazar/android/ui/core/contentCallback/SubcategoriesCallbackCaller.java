/*
 * Receives the categories that SubcategoriesCallback delivers while the caller is still reachable.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.Category;

import java.util.List;

public interface SubcategoriesCallbackCaller {

    void onGetCategoryChildrenCompleted(List<Category> categories);
}
