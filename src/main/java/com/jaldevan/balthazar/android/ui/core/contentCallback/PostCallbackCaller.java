/*
 * Receives the Post that PostCallback forwards.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.Post;

public interface PostCallbackCaller {
    void onGetCourseCompleted(Post post);
}
