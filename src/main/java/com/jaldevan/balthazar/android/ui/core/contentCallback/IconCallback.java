/*
 * Relays a retrieved File to an IconCallbackCaller along with the Category given at construction,
 * so one caller can match each icon file to its category.
 */
package com.jaldevan.balthazar.android.ui.core.contentCallback;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.model.content.Category;

import java.io.File;
import java.lang.ref.WeakReference;

public class IconCallback implements ContentCallback<File> {

    private final WeakReference<IconCallbackCaller> callerWeak;
    private final Category category;

    public IconCallback(IconCallbackCaller caller, Category category) {
        this.callerWeak = new WeakReference<>(caller);
        this.category = category;
    }

    @Override
    public void onContentRetrieved(File file) {
        // With the caller collected, get returns null and the file is ignored.
        IconCallbackCaller caller = callerWeak.get();
        if (caller != null) {
            caller.onGetCategoryIconCompleted(category, file);
        }
    }

}
