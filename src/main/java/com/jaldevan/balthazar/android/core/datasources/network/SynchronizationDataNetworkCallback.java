/*
 * Adds an onSuccess overload that also gets a server cache key and the call's DataCallType.
 */
package com.jaldevan.balthazar.android.core.datasources.network;

import com.jaldevan.balthazar.android.core.datasources.network.retrofit.DataCallType;

public interface SynchronizationDataNetworkCallback<T> extends DataNetworkCallback<T> {

    void onSuccess(T data, String serverCacheKey, DataCallType dataCallType);

}
