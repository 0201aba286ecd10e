/*
 * Receives an icon File paired with its Category from IconCallback.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.Category;

import java.io.File;

public interface IconCallbackCaller {
    void onGetCategoryIconCompleted(Category category, File iconFile);
}
