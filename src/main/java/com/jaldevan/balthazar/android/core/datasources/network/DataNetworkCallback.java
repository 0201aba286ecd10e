/*
 * Adds to NetworkCallback a third outcome, onContentNotModified, beside success and error.
 */
package com.jaldevan.balthazar.android.core.datasources.network;

public interface DataNetworkCallback<T> extends NetworkCallback<T> {

    void onContentNotModified();

}
