/*
 * Relays a retrieved list of PostWithLogo to a CategoryPostWithLogoCallbackCaller referenced only
 * weakly, so a caller discarded before the result arrives is not notified.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.PostWithLogo;

import java.lang.ref.WeakReference;
import java.util.List;

public class CategoryPostWithLogoCallback implements ContentCallback<List<PostWithLogo>> {

    private WeakReference<CategoryPostWithLogoCallbackCaller> callerWeak;

    public CategoryPostWithLogoCallback(CategoryPostWithLogoCallbackCaller caller) {
        this.callerWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(List<PostWithLogo> posts) {
        // A single get call fixes which object is checked and invoked; null skips delivery.
        CategoryPostWithLogoCallbackCaller caller = callerWeak.get();
        if (caller != null) {
            caller.onGetCategoryPostWithLogoChildrenCompleted(posts);
        }
    }

}
