/*
 * Forwards a retrieved list of categories to a caller that is held only through a weak reference,
 * so a pending content request does not keep that caller reachable.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.Category;

import java.lang.ref.WeakReference;
import java.util.List;

public class SubcategoriesCallback implements ContentCallback<List<Category>> {

    private final WeakReference<SubcategoriesCallbackCaller> callerWeak;

    public SubcategoriesCallback(SubcategoriesCallbackCaller caller){
        callerWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(List<Category> categories) {
        SubcategoriesCallbackCaller caller = callerWeak.get();
        // A cleared reference means the caller was garbage-collected before the content arrived,
        // so the categories are silently discarded.
        if(null != caller){
            caller.onGetCategoryChildrenCompleted(categories);
        }
    }
}
