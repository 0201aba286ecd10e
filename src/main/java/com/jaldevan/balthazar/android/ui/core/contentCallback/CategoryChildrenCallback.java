/*
 * Hands a retrieved list of Content to a CategoryChildrenCallbackCaller, holding that caller only
 * through a WeakReference so this callback never keeps it reachable.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.Content;

import java.lang.ref.WeakReference;
import java.util.List;

public class CategoryChildrenCallback implements ContentCallback<List<Content>> {

    private final WeakReference<CategoryChildrenCallbackCaller> callerWeak;

    public CategoryChildrenCallback(CategoryChildrenCallbackCaller caller) {
        this.callerWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(List<Content> contentChildren) {
        // One dereference into a local keeps the check and the call on the same object; null means
        // the caller was collected, so the list is discarded.
        CategoryChildrenCallbackCaller caller = this.callerWeak.get();
        if (caller != null) {
            caller.onGetCategoryChildrenCompleted(contentChildren);
        }
    }

}
