/*
 * Callback target that receives the PostWithLogo list forwarded by CategoryPostWithLogoCallback.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.model.content.PostWithLogo;

import java.util.List;

public interface CategoryPostWithLogoCallbackCaller {
    void onGetCategoryPostWithLogoChildrenCompleted(List<PostWithLogo> posts);
}
