/*
 * Implemented by whatever wants the Post list delivered through CategoryPostCallback.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.Post;

import java.util.List;

public interface CategoryPostCallbackCaller {
    void onGetCategoryPostChildrenCompleted(List<Post> posts);
}
