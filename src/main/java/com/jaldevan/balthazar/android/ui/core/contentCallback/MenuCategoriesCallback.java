/*
 * Forwards a retrieved list of Category to a MenuCategoriesCallbackCaller held only through a
 * WeakReference, so the result is dropped if the caller is collected first.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.Category;

import java.lang.ref.WeakReference;
import java.util.List;

public class MenuCategoriesCallback implements ContentCallback<List<Category>> {

    private final WeakReference<MenuCategoriesCallbackCaller> presenterWeak;

    public MenuCategoriesCallback(MenuCategoriesCallbackCaller caller) {
        this.presenterWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(List<Category> categories) {
        // A single dereference makes the null check and the call target the same caller.
        MenuCategoriesCallbackCaller caller = presenterWeak.get();
        if (caller != null) {
            caller.onGetCategoriesInMenuCompleted(categories);
        }
    }

}
