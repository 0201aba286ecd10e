/*
 * Sits between a bundle-file reader and the app callback, passing successes and most errors
 * straight through. An error whose code equals "ERROR_BUNDLE_FILE", ignoring case, is not
 * forwarded. Instead it triggers onReadBundleFileError, which a subclass implements.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.model.error.Error;

public abstract class ReadBundleFileCallback<T> implements NetworkCallback<T> {

    protected NetworkCallback<T> appCallback;

    public ReadBundleFileCallback(NetworkCallback<T> appCallback) {
        this.appCallback = appCallback;
    }

    @Override
    public void onSuccess(T result) {
        appCallback.onSuccess(result);
    }

    @Override
    public void onError(Error error) {
        // A null error, or one with any other code, goes to appCallback unchanged.
        if(error != null && "ERROR_BUNDLE_FILE".equalsIgnoreCase(error.error())){
            onReadBundleFileError();
        } else {
            appCallback.onError(error);
        }
    }

    /**
     * Called when bundle file could not be read (not found or not readable)
     */
    abstract void onReadBundleFileError();
}
