/*
 * Receives the Category list relayed by MenuCategoriesCallback while its weak reference still
 * resolves.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.Category;

import java.util.List;

public interface MenuCategoriesCallbackCaller {
    void onGetCategoriesInMenuCompleted(List<Category> menuCategories);
}
