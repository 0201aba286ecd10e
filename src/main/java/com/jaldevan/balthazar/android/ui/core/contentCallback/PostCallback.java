/*
 * Passes a single retrieved Post to a weakly referenced PostCallbackCaller via
 * onGetCourseCompleted, and skips delivery once the caller is collected.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.Post;

import java.lang.ref.WeakReference;

public class PostCallback implements ContentCallback<Post> {

    private final WeakReference<PostCallbackCaller> callerWeak;

    public PostCallback(PostCallbackCaller caller) {
        this.callerWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(Post post) {
        // Read once so the check and the call use the same reference.
        PostCallbackCaller caller = this.callerWeak.get();
        if (caller != null) {
            caller.onGetCourseCompleted(post);
        }
    }

}
