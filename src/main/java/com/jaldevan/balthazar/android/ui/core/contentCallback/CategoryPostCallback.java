/*
 * Forwards a retrieved list of Post to a weakly held CategoryPostCallbackCaller, using the same
 * relay pattern as the other callbacks in this package.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.Post;

import java.lang.ref.WeakReference;
import java.util.List;

public class CategoryPostCallback implements ContentCallback<List<Post>> {

    private final WeakReference<CategoryPostCallbackCaller> callerWeak;

    public CategoryPostCallback(CategoryPostCallbackCaller caller) {
        this.callerWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(List<Post> posts) {
        // If the caller has been garbage collected, get returns null and the posts are silently
        // dropped.
        CategoryPostCallbackCaller caller = this.callerWeak.get();
        if (caller != null) {
            caller.onGetCategoryPostChildrenCompleted(posts);
        }
    }

}
