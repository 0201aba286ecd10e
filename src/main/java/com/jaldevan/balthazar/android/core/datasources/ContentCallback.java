package com.jaldevan.balthazar.android.core.datasources;

/**
 * Callback when something is retrieve asynchronously
 */
public interface ContentCallback<T> {
    /**
     * Called once the asynchronous retrieval has produced its result.
     */
    void onContentRetrieved(T result);
}
