/*
 * Receives the child Content list that CategoryChildrenCallback forwards when the content source
 * delivers it.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.Content;

import java.util.List;

public interface CategoryChildrenCallbackCaller {
    void onGetCategoryChildrenCompleted(List<Content> contentChildren);
}
