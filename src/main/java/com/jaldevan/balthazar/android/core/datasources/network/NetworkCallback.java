/*
 * Generic two-outcome callback: onSuccess gets the typed result, onError gets an Error.
 */
package com.jaldevan.balthazar.android.core.datasources.network;

import com.jaldevan.balthazar.android.core.model.error.Error;

public interface NetworkCallback<T> {

    void onSuccess(T data);

    void onError(Error error);

}
